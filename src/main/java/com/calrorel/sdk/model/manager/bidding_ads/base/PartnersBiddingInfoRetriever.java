/*
 * Collects bidding parameters for SSP partners. For each partner whose name matches a handled
 * constant, a partner-specific bidding manager is created with the shared context reference, and
 * its key–value pairs are added to that partner's params. Partners with other names pass through
 * untouched. The listener then receives a map holding the same partner objects, all on the calling
 * thread.
 */
package com.calrorel.sdk.model.manager.bidding_ads.base;

import android.content.Context;

import com.calrorel.sdk.model.dto.client.ssp_partners.SspPartner;
import com.calrorel.sdk.model.manager.bidding_ads.MyTargetBiddingInfoManager;
import com.calrorel.sdk.model.manager.bidding_ads.facebook.FacebookBiddingInfoManager;
import com.calrorel.sdk.model.manager.bidding_ads.mintegral.MintegralBiddingInfoManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PartnersBiddingInfoRetriever {
    private WeakReference<Context> context;

    public PartnersBiddingInfoRetriever(WeakReference<Context> context) {
        this.context = context;
    }

    /**
     * Names are compared with the values from SspPartner.getPartnerName by a string switch, so
     * matching is exact and case-sensitive.
     */
    public interface Partner {
        String FACEBOOK = "facebook25";
        String MYTARGET = "mytarget";
        String ADCOLONY = "adcolony25";
        String MINTEGRAL = "mintegral";
    }

    private void getBidInfo(SspPartner partnerData, BaseBiddingInfoManager baseBiddingInfoManager) {
        // Every bidder-info entry becomes a property on the partner's params, changing the
        // SspPartner object in place.
        for (Map.Entry<String, String> entry : baseBiddingInfoManager.getBidderInfo().entrySet()) {
            partnerData.getParams().addProperty(entry.getKey(), entry.getValue());
        }
        System.out.println("*** AIR Successfully got bid info -> " + partnerData.getPartnerName() + " " + partnerData.getParams());
    }

    public void getBidderInfoForPartners(HashMap<String, SspPartner> partnerList, BiddingInfoListener biddingInfoListener) throws IOException {
        // The copy is shallow and holds the same SspPartner objects, so params added in the loop
        // below are visible through it even though it is made first.
        HashMap<String, SspPartner> sspPartnerHashMap = new HashMap<>(partnerList);

        for (SspPartner partnerData : partnerList.values()) {
            switch (partnerData.getPartnerName()) {
                case Partner.FACEBOOK:
                    getBidInfo(partnerData, new FacebookBiddingInfoManager(context));
                    break;
                case Partner.MINTEGRAL:
                    getBidInfo(partnerData, new MintegralBiddingInfoManager(context));
                    break;
                case Partner.MYTARGET:
                    getBidInfo(partnerData, new MyTargetBiddingInfoManager(context));
                    break;
                default:
                    // Any other partner is passed on without bidder info
                    break;
            }
        }

        // Called once, after every partner has been processed.
        biddingInfoListener.onReceived(sspPartnerHashMap);
    }
}
