/*
 * Copies the views that a Sim1Fragment uses out of an inflated layout into that fragment's fields,
 * and later clears them again. The constructor takes the fragment and the root view of its layout.
 * It looks up each child by its resource id, checks it against the expected widget class, and
 * stores it in the matching field. The only state the instance keeps is the fragment in target,
 * which unbind reads to set every bound field back to null. The constructor must run before
 * unbind, and unbind works only once, because a second call finds target already cleared and
 * throws.
 */
package com.dalvetix.accurate.fragment.signaldetection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetix.accurate.R;

/**
 * Implements the library's Unbinder so the owner can release every bound view with one call once
 * its view hierarchy is gone.
 */
public class Sim1Fragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind runs; unbind reads it to find the fragment to clear
     * and then sets it to null, which marks the bindings as released.
     */
    private Sim1Fragment target;

    /**
     * Marked for the main thread, so construct it only there, where views may be touched.
     */
    @UiThread
    public Sim1Fragment_ViewBinding(Sim1Fragment target, View source) {
        // The fragment is recorded before any lookup; if a lookup throws, the exception leaves the
        // constructor, no binding object is returned, and the fields already assigned stay set.
        this.target = target;
        // Each lookup searches the subtree of source for the id and throws when no view has it or
        // the view found is not of the given class; the quoted string only names the field in that
        // error, so a missing tv_imei is reported as field 'tvImei'.
        target.tvImei = Utils.findRequiredViewAsType(source, R.id.tv_imei, "field 'tvImei'", TextView.class);
        target.tvSimName = Utils.findRequiredViewAsType(source, R.id.tv_sim_name, "field 'tvSimName'", TextView.class);
        target.tvSimImsi = Utils.findRequiredViewAsType(source, R.id.tv_sim_imsi, "field 'tvSimImsi'", TextView.class);
        target.tvIccid = Utils.findRequiredViewAsType(source, R.id.tv_iccid, "field 'tvIccid'", TextView.class);
        target.tvIccidInfo = Utils.findRequiredViewAsType(source, R.id.tv_iccid_info, "field 'tvIccidInfo'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvOperators = Utils.findRequiredViewAsType(source, R.id.tv_operators, "field 'tvOperators'", TextView.class);
        target.tvMcc = Utils.findRequiredViewAsType(source, R.id.tv_mcc, "field 'tvMcc'", TextView.class);
        target.tvMnc = Utils.findRequiredViewAsType(source, R.id.tv_mnc, "field 'tvMnc'", TextView.class);
        target.tvNetworkType = Utils.findRequiredViewAsType(source, R.id.tv_network_type, "field 'tvNetworkType'", TextView.class);
        target.tvCellType = Utils.findRequiredViewAsType(source, R.id.tv_cell_type, "field 'tvCellType'", TextView.class);
        target.tvNotDefaultLac = Utils.findRequiredViewAsType(source, R.id.tv_not_default_lac, "field 'tvNotDefaultLac'", TextView.class);
        target.tvNotDefaultCi = Utils.findRequiredViewAsType(source, R.id.tv_not_default_ci, "field 'tvNotDefaultCi'", TextView.class);
        target.tvNotDefaultBsic = Utils.findRequiredViewAsType(source, R.id.tv_not_default_bsic, "field 'tvNotDefaultBsic'", TextView.class);
        target.tvNotDefaultBand = Utils.findRequiredViewAsType(source, R.id.tv_not_default_band, "field 'tvNotDefaultBand'", TextView.class);
        target.tvNotDefaultArfcn = Utils.findRequiredViewAsType(source, R.id.tv_not_default_arfcn, "field 'tvNotDefaultArfcn'", TextView.class);
        target.tvNotDefaultFrequency = Utils.findRequiredViewAsType(source, R.id.tv_not_default_frequency, "field 'tvNotDefaultFrequency'", TextView.class);
        // Layouts are bound the same way as text views, and the class argument decides the type
        // check, so a layout entry of another widget class fails here instead of at its first use
        // in the fragment.
        target.llNotDataCard = Utils.findRequiredViewAsType(source, R.id.ll_not_data_card, "field 'llNotDataCard'", LinearLayout.class);
        target.tvDefaultDataCardTac = Utils.findRequiredViewAsType(source, R.id.tv_default_data_card_tac, "field 'tvDefaultDataCardTac'", TextView.class);
        target.tvDefaultDataCardPci = Utils.findRequiredViewAsType(source, R.id.tv_default_data_card_pci, "field 'tvDefaultDataCardPci'", TextView.class);
        target.tvDefaultDataCardEci = Utils.findRequiredViewAsType(source, R.id.tv_default_data_card_eci, "field 'tvDefaultDataCardEci'", TextView.class);
        target.tvDefaultDataCardEarfcn = Utils.findRequiredViewAsType(source, R.id.tv_default_data_card_earfcn, "field 'tvDefaultDataCardEarfcn'", TextView.class);
        target.tvDefaultDataCardFrequency = Utils.findRequiredViewAsType(source, R.id.tv_default_data_card_frequency, "field 'tvDefaultDataCardFrequency'", TextView.class);
        target.tvDefaultDataCardBand = Utils.findRequiredViewAsType(source, R.id.tv_default_data_card_band, "field 'tvDefaultDataCardBand'", TextView.class);
        // rvList, and rvDrawList further down, are only located here; no adapter or layout manager
        // is set on them in this class.
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
        target.llSimDetalsInfo = Utils.findRequiredViewAsType(source, R.id.ll_sim_detals_info, "field 'llSimDetalsInfo'", LinearLayout.class);
        target.llSimDetalsInfo2 = Utils.findRequiredViewAsType(source, R.id.ll_sim_detals_info2, "field 'llSimDetalsInfo2'", LinearLayout.class);
        target.rvDrawList = Utils.findRequiredViewAsType(source, R.id.rv_draw_list, "field 'rvDrawList'", RecyclerView.class);
        target.tvNotSignalIntensity = Utils.findRequiredViewAsType(source, R.id.tv_not_signal_intensity, "field 'tvNotSignalIntensity'", TextView.class);
        target.llCardSlot = Utils.findRequiredViewAsType(source, R.id.ll_card_slot, "field 'llCardSlot'", LinearLayout.class);
        target.tvNotCardSlot = Utils.findRequiredViewAsType(source, R.id.tv_not_card_slot, "field 'tvNotCardSlot'", TextView.class);
        target.llNetworkOperator = Utils.findRequiredViewAsType(source, R.id.ll_network_operator, "field 'llNetworkOperator'", LinearLayout.class);
        target.tvNotNetworkOperator = Utils.findRequiredViewAsType(source, R.id.tv_not_network_operator, "field 'tvNotNetworkOperator'", TextView.class);
        target.llServiceCommunity = Utils.findRequiredViewAsType(source, R.id.ll_service_community, "field 'llServiceCommunity'", LinearLayout.class);
        target.tvNotServiceCommunity = Utils.findRequiredViewAsType(source, R.id.tv_not_service_community, "field 'tvNotServiceCommunity'", TextView.class);
        target.llSignalIntensity = Utils.findRequiredViewAsType(source, R.id.ll_signal_intensity, "field 'llSignalIntensity'", LinearLayout.class);
        target.tvNotNeighborhood = Utils.findRequiredViewAsType(source, R.id.tv_not_neighborhood, "field 'tvNotNeighborhood'", TextView.class);
        // The id must resolve to an ImageView; any other widget with this id fails the type check.
        target.ivOperators = Utils.findRequiredViewAsType(source, R.id.iv_operators, "field 'ivOperators'", ImageView.class);
        target.tvImeiName = Utils.findRequiredViewAsType(source, R.id.tv_imei_name, "field 'tvImeiName'", TextView.class);
        target.llNetwork = Utils.findRequiredViewAsType(source, R.id.ll_network, "field 'llNetwork'", LinearLayout.class);
        // The field and id are both spelled sorollview, and the field name in the fragment and the
        // id in the layout must match these exactly for the lookup to compile and succeed.
        target.sorollview = Utils.findRequiredViewAsType(source, R.id.sorollview, "field 'sorollview'", ScrollView.class);
        target.llImei = Utils.findRequiredViewAsType(source, R.id.ll_imei, "field 'llImei'", LinearLayout.class);
        target.llSimImsi = Utils.findRequiredViewAsType(source, R.id.ll_sim_imsi, "field 'llSimImsi'", LinearLayout.class);
        // Last lookup; once it returns, each field that unbind clears holds a view of the stated
        // type.
        target.tvNotCardOrPermission = Utils.findRequiredViewAsType(source, R.id.tv_not_card_or_permission, "field 'tvNotCardOrPermission'", TextView.class);
    }

    /**
     * CallSuper requires any override to call this implementation, so the fields bound here still
     * get cleared.
     */
    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Copied to a local so the check and the clearing below use one reference, even after
        // this.target is set to null.
        Sim1Fragment target = this.target;
        // A second call finds target null and throws IllegalStateException instead of doing
        // nothing, which exposes double unbinding at once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later call fails at the check above.
        this.target = null;
        // Nulling each field drops the fragment's references to views of the old layout. This list
        // mirrors the constructor's, so a field bound there but left out here would keep its view
        // after unbind.
        target.tvImei = null;
        target.tvSimName = null;
        target.tvSimImsi = null;
        target.tvIccid = null;
        target.tvIccidInfo = null;
        target.tvPhone = null;
        target.tvOperators = null;
        target.tvMcc = null;
        target.tvMnc = null;
        target.tvNetworkType = null;
        target.tvCellType = null;
        target.tvNotDefaultLac = null;
        target.tvNotDefaultCi = null;
        target.tvNotDefaultBsic = null;
        target.tvNotDefaultBand = null;
        target.tvNotDefaultArfcn = null;
        target.tvNotDefaultFrequency = null;
        target.llNotDataCard = null;
        target.tvDefaultDataCardTac = null;
        target.tvDefaultDataCardPci = null;
        target.tvDefaultDataCardEci = null;
        target.tvDefaultDataCardEarfcn = null;
        target.tvDefaultDataCardFrequency = null;
        target.tvDefaultDataCardBand = null;
        target.rvList = null;
        target.llPhone = null;
        target.llSimDetalsInfo = null;
        target.llSimDetalsInfo2 = null;
        target.rvDrawList = null;
        target.tvNotSignalIntensity = null;
        target.llCardSlot = null;
        target.tvNotCardSlot = null;
        target.llNetworkOperator = null;
        target.tvNotNetworkOperator = null;
        target.llServiceCommunity = null;
        target.tvNotServiceCommunity = null;
        target.llSignalIntensity = null;
        target.tvNotNeighborhood = null;
        target.ivOperators = null;
        target.tvImeiName = null;
        target.llNetwork = null;
        target.sorollview = null;
        target.llImei = null;
        target.llSimImsi = null;
        // Last field cleared; the fragment now holds none of the views bound above.
        target.tvNotCardOrPermission = null;
    }
}
