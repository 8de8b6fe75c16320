/*
 * Shows an editable hashtag message, copies it to the clipboard and hands off to the share
 * activity's Instagram step, or opens a clipboard history panel. setShareActivity must be called
 * before the dialog is first shown, because onCreate reads and writes the stored message through
 * that activity. The message is kept under "copy_message_2" in the "tags_xml" preferences. The
 * history lives in the application-wide CollageQuickApplication.stringList, which is seeded from
 * the "clip" preferences and fed by getClipList from the current clipboard text.
 */
package minebex.maker.photoeditor.share;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;

import java.util.HashMap;

import photo.grid.lib.sysutillib.PreferencesUtil;

import minebex.maker.photoeditor.R;
import minebex.maker.photoeditor.application.CollageQuickApplication;

public class ShareCopyDialog extends Dialog {

    private View copyButton;
    public EditText editText;
    private HashMap<String, String> clipMap;
    public View historyBtn;

    private ShareActivity shareActivity;

    /**
     * Built-in message. onCreate replaces it with the stored one when present, and getClipList
     * falls back to it when the history would otherwise be empty.
     */
    private String defaultMessage = "@quick_grid #squarequick #picoftheday #piccollage #CollagePhotoMaker #photogrid #layout #tagsforlikes";


    public ShareCopyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_share_copy);
        copyButton = findViewById(R.id.copy_button);
        historyBtn = findViewById(R.id.btn_clipHistory);
        editText = ((EditText) findViewById(R.id.copy_edit_text));
        // Without an activity the stored message is neither read nor seeded, so the built-in text
        // is shown.
        if (shareActivity != null) {
            String value = PreferencesUtil.get(shareActivity, "tags_xml", "copy_message_2");
            if (value != null) {
                defaultMessage = value;
            } else {
                // On first run the built-in text is stored, so later openings read the same value.
                PreferencesUtil.save(shareActivity, "tags_xml", "copy_message_2", defaultMessage);
            }
        }
        editText.setText(defaultMessage);
        // Places the cursor after the last character, so typing appends to the tags.
        editText.setSelection(defaultMessage.length());
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                try {
                    if (shareActivity != null){
                        // Saves whatever the user edited, so the next dialog opens with this text.
                        PreferencesUtil.save(shareActivity, "tags_xml", "copy_message_2", editText.getText().toString());
                        // The test is strictly greater, so API 11 itself takes the legacy
                        // android.text.ClipboardManager branch and API 12 and above use ClipData.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            android.content.ClipboardManager c = (android.content.ClipboardManager) shareActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("share_ins", editText.getText().toString());
                            c.setPrimaryClip(clip);
                        } else {
                            android.text.ClipboardManager c = (android.text.ClipboardManager) shareActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            c.setText(editText.getText().toString());
                        }
                        // The clipboard is filled before toInsImage, so the text is already there
                        // when the share step starts.
                        shareActivity.toInsImage();
                        Answers.getInstance().logShare(new ShareEvent().putMethod("Instagram"));
                        Answers.getInstance().logCustom(new
                                CustomEvent("Share Ins count")
                                .putCustomAttribute("Share", "Instagram"));
                    }
                    // Dismisses even when no activity is set. If any step above throws, the trace
                    // is printed and the dialog stays open.
                    ShareCopyDialog.this.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });

        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order of steps: show the panel, close this dialog, refresh the shared list, then
                // notify the history view and attach it to the panel.
                shareActivity.clipHistoryLayout.setVisibility(View.VISIBLE);
                ShareCopyDialog.this.dismiss();
                getClipList();
                shareActivity.clipHistoryView.notifyData();
                shareActivity.clipHistoryLayout.addView(shareActivity.clipHistoryView);
            }
        });
    }

    public ShareActivity getShareActivity() {
        return shareActivity;
    }

    public void setShareActivity(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    /**
     * Returns the text of the first item of the primary clip, or null when there is no clip or
     * that item has no text. It always uses the ClipData API, whereas the copy button checks the
     * API level.
     */
    public String getClipbordHistory() {
        String clipboardStr = null;
        // 获取剪贴板中的内容
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null) {
                clipboardStr = item.getText().toString();
            }
        }
        return clipboardStr;
    }

    public void getClipList() {
        // Persisted entries are loaded only while the in-memory list is empty. Key "0" goes to
        // position 0, "1" to position 1, and so on, looping as many times as the map has keys.
        if (CollageQuickApplication.stringList.size() == 0){
            clipMap = (HashMap<String, String>) PreferencesUtil.getAll(getContext(), "clip");
            for (int i = 0; i < clipMap.size(); i++) {
                CollageQuickApplication.stringList.add(i, clipMap.get(String.valueOf(i)));
            }
        }

        String str = getClipbordHistory();
        if (str != null) {
            // Only clipboard text containing "@quick_grid" enters the history. A repeat is moved to
            // the front rather than listed twice. Otherwise, with five entries, the fifth is dropped
            // before inserting.
            if (str.indexOf("@quick_grid") != -1) {
                CollageQuickApplication.stringList.remove(str);
                if (CollageQuickApplication.stringList.size() >= 5) {
                    CollageQuickApplication.stringList.remove(4);
                }
                CollageQuickApplication.stringList.add(0, str);
            }
        } else {
            // With no clipboard text and no history, the default message is added so the list has
            // one entry.
            if (CollageQuickApplication.stringList.size() == 0) {
                CollageQuickApplication.stringList.add(defaultMessage);
            }
        }
    }
}
