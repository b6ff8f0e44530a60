/*
 * Status-check request type that adds no fields to HttpReqData.
 */
package com.lannoto.net.http.entity;

public class TestServiceNetStatusReqBean extends HttpReqData{
}
