/*
 * Shows a finished collage bitmap, handed over through SwapBitmap.swapIn, and lets the user save
 * it or send it to share targets. Each button sets shareType and then calls toShare, which runs
 * the matching save or share helper and logs an Answers event. Saving runs asynchronously, and the
 * results are posted back through handler to update the views. In parallel, loadNativeChart fills
 * the ad_view panel with a Facebook native ad, or with an AdMob 300x250 ad when that ad errors or
 * a reachability probe fails. Clip text history from CollageQuickApplication.stringList feeds the
 * copy dialog and is written to preferences on back and on destroy.
 */
package minebex.maker.photoeditor.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import photo.grid.lib.activity.FragmentActivityTemplate;
import photo.grid.lib.ad.AdLoader;
import photo.grid.lib.ad.AdLoaderFactory;
import photo.grid.lib.bitmap.output.save.SaveDIR;
import photo.grid.lib.bitmap.output.save.SaveDoneListener;
import photo.grid.lib.bitmap.output.save.SaveToSD;
import photo.grid.lib.bitmap.output.share.ShareTag;
import photo.grid.lib.bitmap.output.share.ShareToApp;
import photo.grid.lib.bitmap.output.share.ShareToFacebook;
import photo.grid.lib.bitmap.output.share.ShareToInstagram;
import photo.grid.lib.bitmap.output.share.ShareToMail;
import photo.grid.lib.bitmap.output.share.ShareToNoTagApp;
import photo.grid.lib.packages.OtherAppPackages;
import photo.grid.lib.rate.Feedback;
import photo.grid.lib.rate.RateAgent;
import photo.grid.lib.swap.SwapBitmap;
import photo.grid.lib.sysutillib.PreferencesUtil;
import photo.grid.lib.sysutillib.ScreenInfoUtil;
import photo.grid.lib.sysutillib.SysInfoUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.activity.GalleryActivity;
import minebex.maker.photoeditor.activity.HomeActivity;
import minebex.maker.photoeditor.activity.MagzineActivity;
import minebex.maker.photoeditor.activity.ScrapBookActivity;
import minebex.maker.photoeditor.activity.SelectMagzineActivity;
import minebex.maker.photoeditor.activity.SetingActivity;
import minebex.maker.photoeditor.activity.SysConfig;
import minebex.maker.photoeditor.activity.TemplateCollageActivity;
import minebex.maker.photoeditor.application.CollageQuickApplication;

/**
 * Owns the bitmap taken from SwapBitmap.swapIn for its whole lifetime and recycles it in
 * onDestroy, so the image view and share helpers work on the same instance until then.
 */
public class ShareActivity extends FragmentActivityTemplate {

    /**
     * Host for clipHistoryView; it counts as open while VISIBLE, which onKeyDown checks, and every
     * close path both removes the child view and sets the host INVISIBLE so the two stay in step.
     */
    public FrameLayout clipHistoryLayout;
    public ClipHistoryLayout clipHistoryView;
    private View facebookNativeView;
    private LinearLayout nativeView; //广告面板
    private NativeAd nativeAdFacebook;

    private Bitmap shareBitmap;
    private ShareCopyDialog copyDialog;
    private Handler handler = new Handler();

    /**
     * Written by each button listener immediately before toShare reads it; it keeps the last
     * chosen target and is never reset.
     */
    private ShareType shareType;
    private InterstitialAd interstitialAd;
    private Uri shareUri;
    /**
     * Static, so it counts creations of this activity across instances rather than per screen;
     * onCreate increments it and the SAVE branch of toShare resets it. Example: the first open
     * gives 1 and a save shows no interstitial; the second open gives 2, a save loads one and
     * resets the count to 0; the third open gives 1 again.
     */
    private static int loadSum = 0;

    /**
     * Makes the save button act only once per activity instance; later taps are ignored, so there
     * is no second save and no second rate prompt.
     */
    private boolean isFirstClick = true;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_view);
        rootView = findViewById(R.id.root_layout);
        // Takes the bitmap and clears the static slot, so the static slot no longer refers to the
        // bitmap that this activity later recycles.
        shareBitmap = SwapBitmap.swapIn;
        SwapBitmap.swapIn = null;

        // A missing or already recycled bitmap ends the screen with a warning, but onCreate does
        // not return, so the views and listeners below are still wired up.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            finish();
            Toast.makeText(this, getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
        } else {
            // Only square bitmaps log "1:1"; every other shape is logged as "5:4" whatever its
            // real ratio is.
            if (shareBitmap.getWidth() == shareBitmap.getHeight()) {
                Answers.getInstance().logCustom(new CustomEvent("scale").putCustomAttribute("share", "1:1"));
            } else {
                Answers.getInstance().logCustom(new CustomEvent("scale").putCustomAttribute("share", "5:4"));
            }
        }

        clipHistoryLayout = (FrameLayout) findViewById(R.id.clipHistory_layout);
        clipHistoryView = new ClipHistoryLayout(this);
        clipHistoryView.setBtnClipBckClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipHistoryLayout.removeView(clipHistoryView);
                clipHistoryLayout.setVisibility(View.INVISIBLE);

            }
        });
        // Choosing a history entry copies stringList at that position into the dialog's text
        // field, closes the history panel the same way the back button does, and reopens the copy
        // dialog.
        clipHistoryView.setClipListViewOnItemClcikListener(new ClipListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                copyDialog.editText.setText(CollageQuickApplication.stringList.get(position));
                clipHistoryLayout.removeView(clipHistoryView);
                clipHistoryLayout.setVisibility(View.INVISIBLE);
                showCopyDialog();
            }
        });


        findViewById(R.id.btn_share_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirstClick) {
                    shareType = ShareType.SAVE;
                    toShare();
                    // The rate prompt is posted 100 ms after the save is started, with a feedback
                    // path that opens the mail feedback screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RateAgent.setLimit(1);
                            RateAgent.active(ShareActivity.this, new Feedback() {
                                @Override
                                public void startFeedback() {
                                    SetingActivity.toMailFeedback(ShareActivity.this);
                                }
                            });
                        }
                    }, 100);
                    isFirstClick = false;
                }
            }
        });

        findViewById(R.id.btn_share_ins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.INS;
                toShare();

            }
        });
        findViewById(R.id.btn_share_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.FACEBOOK;

                toShare();

            }
        });
        findViewById(R.id.btn_share_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.TWITTER;
                toShare();

            }
        });
        findViewById(R.id.btn_share_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.MESSAGE;
                toShare();

            }
        });

        findViewById(R.id.btn_share_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.MAIL;
                toShare();

            }
        });

        findViewById(R.id.btn_share_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.WHATSAPP;
                toShare();
            }
        });


        findViewById(R.id.btn_share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.MORE;
                toShare();

            }
        });

        View mBack = findViewById(R.id.save_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the preview opens it in an external viewer only once a completed save has set
        // shareUri; any failure to start, such as no matching app, is printed and ignored.
        ImageView image = (ImageView) findViewById(R.id.save_image);
        image.setImageBitmap(shareBitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareUri != null) {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW);
                    mIntent.setDataAndType(shareUri, "image/*");
                    try {
                        startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Goes home and also closes the editing screens behind this one, not just this activity.
        findViewById(R.id.save_btn_backhome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivity();
            }
        });
        // Created after the listeners that use it, which is fine because those listeners run only
        // on later taps.
        copyDialog = new ShareCopyDialog(this, R.style.MyDialog);

        // Applies the app font to every label on this screen, including save_done, whose text
        // toSaveImage later replaces with the saved path.
        TextView[] views = {(TextView) findViewById(R.id.save_done),
                (TextView) findViewById(R.id.save_text),

                (TextView) findViewById(R.id.instagram_text),
                (TextView) findViewById(R.id.facebook_text),
                (TextView) findViewById(R.id.twitter_text),
                (TextView) findViewById(R.id.mail_text),
                (TextView) findViewById(R.id.more_text),
                (TextView) findViewById(R.id.whatsapp_text),
                (TextView) findViewById(R.id.message_text),
        };

        for (TextView view:views){
            view.setTypeface(CollageQuickApplication.TextFont);
        }

        Answers.getInstance().logContentView(new ContentViewEvent().putContentType("Share Activity"));
        // Ad loading starts on every creation, before loadSum is bumped; loadSum affects only the
        // save-time interstitial.
        loadNativeChart();

        loadSum++;
    }

    @Override
    public void onDestroy() {
        // Writes the clip history before the ad objects are torn down and before the bitmap is
        // recycled.
        saveClipHistoryToNative();
        // Recycling frees the pixels while the preview ImageView may still reference the bitmap,
        // so this must stay in onDestroy and not earlier.
        if (shareBitmap != null && !shareBitmap.isRecycled()) shareBitmap.recycle();
        if (interstitialAd != null) interstitialAd.destroy();
        if (nativeAdFacebook != null) nativeAdFacebook.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here rather than by super: it saves the clip history, then closes the
        // history panel if open, otherwise finishes; false is returned for back, and other keys go
        // to the superclass.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveClipHistoryToNative();
            if (clipHistoryLayout.getVisibility() == View.VISIBLE) {
                clipHistoryLayout.removeView(clipHistoryView);
                clipHistoryLayout.setVisibility(View.INVISIBLE);
            } else {
                finish();
            }
            ret = false;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }


        return ret;
    }

    /**
     * Stores the list as index-keyed strings under the "clip" name, for example ["a","b"] becomes
     * {"0":"a","1":"b"}; a reader restores the order from the numeric keys because HashMap keeps
     * none. An empty list saves an empty map.
     */
    private void saveClipHistoryToNative() {
        HashMap<String, String> clipMap = new HashMap<>();
        for (int i = 0; i < CollageQuickApplication.stringList.size(); i++) {
            clipMap.put(String.valueOf(i), CollageQuickApplication.stringList.get(i));
        }
        PreferencesUtil.save(ShareActivity.this, "clip", clipMap);
    }



    /**
     * The interstitial is shown as soon as it loads; load errors and the other callbacks are
     * ignored, so a failure simply shows nothing.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(ShareActivity.this, SysConfig.FACEBOOK_INTERSTITIAL);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }



    /**
     * Skipped when SysInfoUtil reports that a WebView may not open; otherwise it reveals ad_view
     * and loads a 300x250 ad into it. Any exception is swallowed, so the panel may stay visible
     * and empty.
     */
    protected void loadAdmobNormalAd() {
        if (!SysInfoUtil.isWebViewMayNotOpen(this)) {
            try {
                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ad_view);
                layout.setVisibility(View.VISIBLE);

                AdLoader adLoader = AdLoaderFactory.get300_250AdLoader();
                adLoader.loadAdView(this, layout, SysConfig.admob_share_id);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Two paths run at once: a background probe of the Graph endpoint, and the Facebook native ad
     * load. A probe failure and a native ad error each fall back to AdMob independently, so either
     * one, or both, may trigger it.
     */
    private void loadNativeChart() {
        // Falls back to AdMob when Facebook can't be reached
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://graph.facebook.com/");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    // A 3000 ms connect timeout limits how long the probe thread can wait; a
                    // successful connect just disconnects and changes nothing.
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    urlc.disconnect();
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                    selayedShowAdmob();

                } catch (IOException e) {
                    e.printStackTrace();
                    selayedShowAdmob();

                }
            }
        }).start();

        // The listener callbacks drive the outcome: a successful load goes through addNativeAd,
        // and an error goes straight to loadAdmobNormalAd on the callback thread.
        nativeAdFacebook = new NativeAd(this, SysConfig.FACEBOOK_NATIVE);
        nativeAdFacebook.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad arg0) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                addNativeAd((NativeAd) ad);
            }

            @Override
            public void onError(Ad arg0, AdError arg1) {
                loadAdmobNormalAd();
            }
        });
        try {
            nativeAdFacebook.loadAd();
        } catch (Exception e) {
        }
    }

    /**
     * Called from the probe's background thread; handler was created during activity construction,
     * so the Runnable runs on that thread after 100 ms rather than touching views from the worker.
     */
    public void selayedShowAdmob() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadAdmobNormalAd();
                }
            }, 100);
        }
    }

    /**
     * Synchronized so overlapping callbacks don't interleave. It unregisters the previous ad's
     * views, clears ad_view, inflates a fresh facebook_native layout, binds the ad and adds the
     * layout as the panel's only child.
     */
    public synchronized void addNativeAd(NativeAd ad) {
        if (nativeAdFacebook == null || this == null) return;
        if (nativeAdFacebook != null) {
            nativeAdFacebook.unregisterView();
            nativeAdFacebook = null;
        }

        nativeView = (LinearLayout) rootView.findViewById(R.id.ad_view);
        nativeView.removeAllViews();

        nativeAdFacebook = ad;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        facebookNativeView = inflater.inflate(R.layout.facebook_native, null);

        inflateAd(ad, facebookNativeView);

        nativeView.addView(facebookNativeView);
    }

    /**
     * Binds the text, icon and cover image, then sizes the cover so its width is the screen width
     * minus 50 dp and its height keeps the cover's aspect ratio.
     */
    public void inflateAd(NativeAd nativeAd, View adView) {
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        ImageView nativeAdImage = (ImageView) adView.findViewById(R.id.nativeAdImage);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int bannerWidth = adCoverImage.getWidth();
        int bannerHeight = adCoverImage.getHeight();

        int screenWidthContainer = ScreenInfoUtil.screenWidth(this) - ScreenInfoUtil.dip2px(this, 50.0F);
        // The double cast prevents integer division. Example: a 1080 px screen where 50 dp is 150
        // px gives a width of 930; a 1200x628 cover then gives 930/1200 = 0.775, times 628, about
        // 486.7, truncated to 486 px. With int math 930/1200 would be 0 and the image would
        // collapse.
        nativeAdImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidthContainer, (int) (((double) screenWidthContainer / bannerWidth) * bannerHeight)));

        NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdImage);

        // Registers the whole inflated layout, so taps anywhere on it are handled by the ad SDK,
        // not only taps on the button.
        nativeAd.registerViewForInteraction(adView);
    }

    /**
     * Dispatches on shareType, which must have been set first; each branch except INS logs a share
     * event with its method name.
     */
    public void toShare() {
        switch (shareType) {
            case SAVE:
                toSaveImage();
                // The interstitial appears only when this activity has been created more than once
                // since the last reset; see loadSum.
                if (loadSum > 1) {
                    loadInterstitialAd();
                    loadSum = 0;
                }
                Answers.getInstance().logShare(new ShareEvent().putMethod("Save"));
                break;
            case INS:
                // A missing "hashtag" preference or the value "y" routes through the copy dialog
                // before sharing; any other value shares straight to Instagram.
                String v = PreferencesUtil.get(ShareActivity.this, "sysconfig", "hashtag");
                if (v == null || "y".equals(v)) {
                    showCopyDialog();
                } else {
                    toInsImage();
                }

                break;
            case FACEBOOK:
                toFaceBookImage();
                Answers.getInstance().logShare(new ShareEvent().putMethod("Facebook"));
                break;
            case TWITTER:
                toTwitterImage();
                Answers.getInstance().logShare(new ShareEvent().putMethod("Twitter"));
                break;
            case MAIL:
                toMailImage();
                Answers.getInstance().logShare(new ShareEvent().putMethod("Mail"));
                break;
            case MORE:
                toMoreImage();
                Answers.getInstance().logShare(new ShareEvent().putMethod("More"));
                break;
            case WHATSAPP: {
                toWhatsApp();
                Answers.getInstance().logShare(new ShareEvent().putMethod("whatsapp"));
                break;
            }
            case MESSAGE:
                toMessageImage();
                Answers.getInstance().logShare(new ShareEvent().putMethod("Messenger"));
                break;

        }
    }


    /**
     * Shows a progress dialog and saves the bitmap as a JPEG under the app directory; both
     * callbacks post to handler, so the view updates and dialog dismissal happen on the handler's
     * thread whichever thread calls back.
     */
    public void toSaveImage() {
        showProcessDialog();

        SaveToSD.saveImage(this, shareBitmap, SaveDIR.APPDIR, Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
            @Override
            public void onSaveDone(String savePath, Uri imageUri) {
                // Assigned before the post so the posted Runnable and the preview click listener
                // both see the new Uri.
                shareUri = imageUri;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-null Uri updates the label and mask; a null one shows the
                        // failed-save warning. Either way the progress dialog is dismissed.
                        if (shareUri != null) {
                            TextView saveDone = (TextView) findViewById(R.id.save_done);
                            saveDone.setTextSize(13);
                            saveDone.setText(shareUri.getPath());
                            findViewById(R.id.save_image_mask).setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(ShareActivity.this, getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
                        }
                        dismissProcessDialog();
                    }
                });


            }

            @Override
            public void onSavingException(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShareActivity.this, getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
                        dismissProcessDialog();
                    }
                });
            }
        });
    }


    /**
     * The activity is passed in on every show, before the dialog appears.
     */
    public void showCopyDialog() {
        copyDialog.setShareActivity(this);
        copyDialog.show();
    }

    public void toInsImage() {
        ShareToInstagram.shareImage(this, shareBitmap, true);
    }

    public void toMoreImage() {
        ShareToNoTagApp.shareImage(this, shareBitmap);
    }

    public void toFaceBookImage() {
        ShareToFacebook.shareImage(this, shareBitmap);
    }

    public void toMessageImage() {
        ShareToFacebook.shareImageToMessageFromBitmap(this, shareBitmap);
    }

    public void toTwitterImage() {
        // Twitter and WhatsApp sharing differ only in target package; both use the "sharetw" key
        // and the default tag.
        ShareToApp.shareImage(this, OtherAppPackages.twitterPackage, "sharetw", ShareTag.getDefaultTag(this), shareBitmap);
    }

    public void toMailImage() {
        ShareToMail.shareImage(this, shareBitmap);
    }

    public void toWhatsApp() {
        ShareToApp.shareImage(this, OtherAppPackages.whatsappPackage, "sharetw", ShareTag.getDefaultTag(this), shareBitmap);
    }

    /**
     * close ShareActivity and the editing activities, open HomeActivity if it isn't running
     */
    public void openMainActivity() {
        // Finishes itself first, then starts HomeActivity only when no instance is recorded, and
        // finishes each recorded editing or picker activity that is found, so the back stack
        // collapses to home.
        finish();
        if (GetLastCreateActivity(HomeActivity.class) == null) {
            final Intent mainIntent =
                    new Intent(ShareActivity.this,
                            HomeActivity.class);

            startActivity(mainIntent);
        }
        if (GetLastCreateActivity(GalleryActivity.class) != null) {
            GetLastCreateActivity(GalleryActivity.class).finish();
        }
        if (GetLastCreateActivity(TemplateCollageActivity.class) != null) {
            GetLastCreateActivity(TemplateCollageActivity.class).finish();
        }
        if (GetLastCreateActivity(ScrapBookActivity.class) != null) {
            GetLastCreateActivity(ScrapBookActivity.class).finish();
        }
        if (GetLastCreateActivity(MagzineActivity.class) != null) {
            GetLastCreateActivity(MagzineActivity.class).finish();
        }

        if (GetLastCreateActivity(SelectMagzineActivity.class) != null) {
            GetLastCreateActivity(SelectMagzineActivity.class).finish();
        }

    }

    /**
     * One constant per share button; only toShare's switch reads it, and the declaration order is
     * not used.
     */
    public enum ShareType {
        SAVE,
        INS,
        FACEBOOK,
        TWITTER,
        MAIL,
        MORE,
        WHATSAPP,
        MESSAGE
    }


}
