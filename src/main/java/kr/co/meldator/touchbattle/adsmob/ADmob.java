/*
 * Places one AdMob banner into the RelativeLayout with id layout_andmob and requests an ad for it.
 * init casts the context to Activity, so it needs an Activity whose content view already contains
 * that layout.
 */
package kr.co.meldator.touchbattle.adsmob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import kr.co.meldator.touchbattle.R;

/**
 * 광고 클래스
 */
public class ADmob {
    static String BANNER_UNIT_ID;
    static{
        BANNER_UNIT_ID = "YOUR_ADMOB_UNIT_ID";
    }
    public static void init(Context context){

        RelativeLayout layout = (RelativeLayout)((Activity)context).findViewById(R.id.layout_andmob);
        AdView adView = new AdView((Activity) context, AdSize.BANNER, BANNER_UNIT_ID);
        layout.addView(adView);
        adView.loadAd(new AdRequest());
        Log.d("endow","애드몹");
    }


}
