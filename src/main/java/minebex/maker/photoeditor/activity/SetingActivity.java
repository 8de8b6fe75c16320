/*
 * A settings screen that wires each row to an action. Back closes the screen, Instagram opens a
 * profile link, rate shows a RateDialog, feedback opens an email chooser, legal starts
 * LegalActivity, and the hashtag button toggles a "y"/"n" preference stored under SysConfig keys.
 * It also shows the package version name and applies the application's text font to the labels.
 * The hashtag preference is read once during onCreate so the button's selected state matches the
 * stored value before any tap.
 */
package minebex.maker.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import photo.grid.lib.activity.FragmentActivityTemplate;
import photo.grid.lib.packages.OtherAppPackages;
import photo.grid.lib.rate.Feedback;
import photo.grid.lib.rate.dialog.RateDialog;
import photo.grid.lib.share.ShareOtherApp;
import photo.grid.lib.sysutillib.PreferencesUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;

public class SetingActivity extends FragmentActivityTemplate {

    private TextView versionText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_setting);
        findViewById(R.id.seting_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.instagram).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When Instagram is installed, the intent is bound to its package so the link
                // opens in that app. If that launch throws, the same URL is sent without a package
                // so any app that handles the link can open it.
                boolean isInstall = ShareOtherApp.isInstagramInstall(SetingActivity.this);
                if (isInstall) {
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW).setData(Uri
                                .parse("http://instagram.com/_u/sample_account"));
                        intent.setPackage(OtherAppPackages.instagramPackage);
                        startActivity(intent);
                    } catch (Exception e) {
                        Uri uri = Uri.parse("http://instagram.com/_u/sample_account");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } else {
                    Uri uri = Uri.parse("http://instagram.com/_u/sample_account");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.rate_5_stars).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // RateDialog calls startFeedback when it takes its feedback path, and that reuses
                // the same email intent as the feedback row.
                Feedback fb = new Feedback() {

                    @Override
                    public void startFeedback() {
                        toMailFeedback(SetingActivity.this);
                    }
                };
                RateDialog rateDialog = new RateDialog(SetingActivity.this, RateDialog.Mode.Like, fb);
                rateDialog.show();
            }
        });

        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toMailFeedback(SetingActivity.this);
            }
        });
        findViewById(R.id.legal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetingActivity.this,LegalActivity.class);
                startActivity(intent);
            }
        });
        // btnHashtag must be assigned before the listener and the init block below, because both
        // read it.
        btnHashtag = findViewById(R.id.btn_hashtag);
        btnHashtag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A stored value other than "y" (normally "n") is switched to "y" and the button
                // is selected. "y" or a missing value is switched to "n". The startup block saves
                // "y" when nothing is stored, so the first tap normally turns the option off.
                String sv = PreferencesUtil.get(SetingActivity.this, SysConfig.SYSCONFIG_TAG,
                        SysConfig.HASHTAG_TAG);
                if (sv != null && !"y".equals(sv)) {
                    PreferencesUtil.save(SetingActivity.this, SysConfig.SYSCONFIG_TAG,
                            SysConfig.HASHTAG_TAG, "y");
                    btnHashtag.setSelected(true);
                } else {
                    PreferencesUtil.save(SetingActivity.this, SysConfig.SYSCONFIG_TAG,
                            SysConfig.HASHTAG_TAG, "n");
                    btnHashtag.setSelected(false);
                }
            }
        });

        versionText = (TextView) findViewById(R.id.version_text);
        versionText.setTypeface(CollageQuickApplication.TextFont);
        versionText.setText(getVersion());

        // Each of these ids must resolve to a TextView in view_setting, otherwise the cast or
        // setTypeface fails.
        TextView[] arr_tv = new TextView[]{(TextView) findViewById(R.id.feedback_text), (TextView) findViewById(R.id.legal_text), (TextView) findViewById(R.id.seting_rate), (TextView) findViewById(R.id.seting_version),
                (TextView) findViewById(R.id.hashtag_text), (TextView) findViewById(R.id.ttlte_setting)};
        for (TextView tv : arr_tv) {
            tv.setTypeface(CollageQuickApplication.TextFont);
        }

        /*Init Hashtag*/
        String sv = PreferencesUtil.get(SetingActivity.this, SysConfig.SYSCONFIG_TAG,
                SysConfig.HASHTAG_TAG);
        // Only a stored value other than "y" leaves the button off. A missing value falls to the
        // else branch, which writes "y", so the option defaults to on.
        if (sv != null && !"y".equals(sv)) {

            btnHashtag.setSelected(false);
        } else {
            PreferencesUtil.save(SetingActivity.this, SysConfig.SYSCONFIG_TAG,
                    SysConfig.HASHTAG_TAG, "y");

            btnHashtag.setSelected(true);
        }
    }

    private View btnHashtag;
    /**
     * The version name is read from the package info. If the package lookup throws
     * NameNotFoundException, the empty string is returned.
     */
    private String getVersion() {
        String versionName = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

            versionName = pi.versionName;
        } catch(PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    /**
     * This method is static so any Activity can open the email chooser. It builds a SEND_MULTIPLE
     * intent with one recipient, an empty CC list and a fixed subject. The message/rfc822 type
     * restricts the chooser to apps that accept that mail type, and any Throwable from building or
     * starting the intent is printed and swallowed.
     */
    public static void toMailFeedback(Activity context) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String[] to = { "feedback@mail.example" };
            String[] cc = new String[0];
            i.putExtra(Intent.EXTRA_EMAIL, to);
            i.putExtra(Intent.EXTRA_CC, cc);
            i.putExtra(Intent.EXTRA_SUBJECT, "Feedback");

            i.setType("message/rfc822");
            context.startActivity(Intent.createChooser(i, "Choose Email Client"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
