/*
 * Splash screen that waits for two events before leaving. One is the home-ad request finishing,
 * whether it succeeds or fails. The other is either the 3-second Timer or, on a first launch that
 * shows the guide pager, the guide's click callbacks. Each event increments count, and whichever
 * event brings it to 2 picks the destination: HomeActivity when no ad entries arrived or exactly
 * one did (its URL saved as homepage_url), or SelectHomepageActivity with the list when there are
 * several. getData also stores screen metrics in AppSession and preferences before starting the
 * request.
 */
package com.yk.zph.ui;

import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.google.gson.internal.$Gson$Types;
import com.yk.zph.AppSession;
import com.yk.zph.BaseInteractActivity;
import com.yk.zph.BuildConfig;
import com.yk.zph.R;
import com.yk.zph.adapter.OnCustomListener;
import com.yk.zph.adapter.VPagerFirstInAdapter;
import com.yk.zph.finals.InterfaceFinals;
import com.yk.zph.net.BaseAsyncTask;
import com.yk.zph.obj.BaseModel;
import com.yk.zph.obj.StartAdObj;
import com.yk.zph.util.PrefUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoadingActivity extends BaseInteractActivity
{

    private Timer               time;
    private boolean             isOther  = true;
    /**
     * Number of finished prerequisites; navigation fires only when it equals 2, so a third event
     * does nothing.
     */
    private int                 count    = 0;
    /**
     * Starts empty in findView and is replaced by the server's list on success.
     */
    private ArrayList<StartAdObj> list_ad;

   

    public LoadingActivity()
    {
        super(R.layout.act_loading);
    }

    private void getAd()
    {
        // Builds the generic type ArrayList<StartAdObj> so the response is parsed into a list.
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, StartAdObj.class);
        BaseAsyncTask<ArrayList<StartAdObj>> ba = new BaseAsyncTask<>(this, t, InterfaceFinals.HOME_AD, false);
        HashMap<String, String> params = new HashMap<String, String>();
        ba.execute(params);
    }

    @Override
    protected void getData()
    {
        // Screen width and height in pixels plus density, saved for use elsewhere.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppSession.Wid = dm.widthPixels;
        AppSession.Hei = dm.heightPixels;
        AppSession.Den = dm.density;
        PrefUtil.setTotalScreen(this, AppSession.Wid, AppSession.Hei, AppSession.Den);
        getAd();
    }

    @Override
    protected void findView()
    {
        list_ad = new ArrayList<>();
    }

    @Override
    protected void refreshView()
    {
    	// Makes sure key_video_path exists as an empty map.
    	if(PrefUtil.getPreferences(this, "key_video_path")==null){
    		Map<String, String> map=new HashMap<String, String>();
    		PrefUtil.setPreferences(this, "key_video_path", map);
    	}
        if (isFirst())
        {
        	PrefUtil.setPreferences(this, "title_color", getString(R.string.style));
            // Clearing isFirst means the guide shows only on the first launch.
            PrefUtil.setPreferences(this, "isFirst", false);
            ArrayList<Integer> list = new ArrayList<Integer>();
            // One application id skips the guide and uses the timer. Of the rest, one id gets four
            // guide pages and every other id gets three.
            if(!BuildConfig.APPLICATION_ID.equals("com.MLK.jiafang"))
            {
                isOther = false;
                if(BuildConfig.APPLICATION_ID.equals("com.yk.ss"))
                {
                    int[] is = {R.drawable.loading_1,R.drawable.loading_2,R.drawable.loading_3,R.drawable.loading_4};
                    for (Integer integer : is)
                    {
                            list.add(integer);
                    }
                }
                else
                {
                    int[] is = {R.drawable.loading_1,R.drawable.loading_2,R.drawable.loading_3};
                    for (Integer integer : is)
                    {
                            list.add(integer);
                    }
                }
                //此处修改传入引导图
                int[] is = {R.drawable.loading_1,R.drawable.loading_2,R.drawable.loading_3};
                ViewPager vp_loading = (ViewPager) findViewById(R.id.vp_loading);
                VPagerFirstInAdapter vpAdapter = new VPagerFirstInAdapter(this, list);
                vp_loading.setAdapter(vpAdapter);
                vp_loading.setVisibility(View.VISIBLE);
                // Here the guide replaces the timer as the second event. Each callback increments
                // count, so two callbacks before the ad reply also reach 2, and with list_ad still
                // empty HomeActivity opens.
                vpAdapter.setOnCustomListener(new OnCustomListener()
                {

                    @Override
                    public void onCustomerListener(View v, int position)
                    {
                        LoadingActivity.this.count++;
                        if (LoadingActivity.this.count == 2)
                        {
                            if (list_ad == null || list_ad.size() == 0)
                            {
                                startActivity(HomeActivity.class);
                            } else
                            {
                                if (list_ad.size() == 1)
                                {
                                    PrefUtil.setPreferences(getApplicationContext(), "homepage_url", list_ad.get(0).getUrl());
                                    startActivity(HomeActivity.class);
                                } else
                                {

                                    startActivity(SelectHomepageActivity.class, list_ad);
                                }

                            }

                            // Finishing removes the splash, so back from the next screen does not
                            // return to it.
                            finish();
                        }

                    }

					@Override
					public void onCustomerListener(View v, int position, int index) {
					}
                });
                
            }
            else
            {
                // Only onFinish matters; onTick is empty, so the 1000 ms interval has no visible
                // effect.
                time = new Timer(3000, 1000);
                time.start();
            }
        }
        else
        {
            time = new Timer(3000, 1000);
            time.start();
        }
    }

    /**
     * The default of true makes a fresh install count as a first launch.
     */
    private boolean isFirst()
    {
        return PrefUtil.getBooleanPreferences(this, "isFirst", true);
    }

    /**
     * Back is ignored while the splash is showing.
     */
    @Override
    public void onBackPressed()
    {
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onSuccess(BaseModel res)
    {
        switch (res.getInfCode())
        {
        case HOME_AD:
            PrefUtil.setPreferences(this, "isarea", res.getOther_datas().is_area());
            try
            {
                list_ad = (ArrayList<StartAdObj>) res.getDatas();
            } catch (Exception e)
            {
                // the server may send a single object instead of a list
                StartAdObj ad = (StartAdObj) res.getDatas();
                list_ad.clear();
                list_ad.add(ad);
            }

            // The parsed list is stored under homepage_list whichever branch produced it.
            PrefUtil.setPreferences(this, "homepage_list", list_ad);
            PrefUtil.setPreferences(getApplicationContext(), "is_show_search",res.getOther_datas().is_show_search());
            PrefUtil.setPreferences(getApplicationContext(), "is_recommend",res.getOther_datas().is_recommend());
            // A successful ad reply counts as one of the two events.
            count++;
            if (count == 2)
            {
                if (list_ad == null || list_ad.size() == 0)
                {
                    startActivity(HomeActivity.class);
                } else
                {
                    if (list_ad.size() == 1)
                    {
                        PrefUtil.setPreferences(getApplicationContext(), "homepage_url", list_ad.get(0).getUrl());
                        startActivity(HomeActivity.class);
                    } else
                    {

                        startActivity(SelectHomepageActivity.class, list_ad);
                    }

                }
                isOther = false;
                finish();
            }
            break;
        }
    }

    class Timer extends CountDownTimer
    {

        public Timer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // The timer ending counts as the other event; if the ad reply already arrived, this
            // call navigates.
            count++;
            if (count == 2)
            {
                Log.e("test", "onFinish");
                isOther = false;
                if (list_ad == null || list_ad.size() == 0)
                {
                    startActivity(HomeActivity.class);
                } else
                {
                    if (list_ad.size() == 1)
                    {
                        PrefUtil.setPreferences(getApplicationContext(), "homepage_url", list_ad.get(0).getUrl());
                        startActivity(HomeActivity.class);
                    } else
                    {

                        startActivity(SelectHomepageActivity.class, list_ad);
                    }

                }
                finish();
            }

        }

        @Override
        public void onTick(long millisUntilFinished)
        {

        }

    }

    /**
     * A failed ad request still counts as an event; if it is the second, HomeActivity opens
     * without checking the ad list.
     */
    @Override
    public void onFail(BaseModel res)
    {
        Log.e("test", "onFail");
        count++;
        if (count == 2)
        {
            startActivity(HomeActivity.class);
            isOther = false;
            finish();
        }

    }

    @Override
    protected void onDestroy()
    {
        // 停止倒计时
        if (time != null)
        {
            // Cancelling stops a pending onFinish from counting and starting an activity after the
            // splash is gone.
            time.cancel();
        }
        super.onDestroy();
    }
}
