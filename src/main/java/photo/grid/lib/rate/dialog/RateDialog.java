package photo.grid.lib.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import photo.grid.lib.rate.Feedback;
import photo.grid.lib.rate.RateAgent;
import photo.grid.lib.sysutillib.R;

/**
 * Like mode asks whether the user likes the app: yes likes it and, when like and rate show at the
 * same time, goes on to the Rate question; no records the dislike and starts the feedback. Rate mode
 * rates in the store or puts it off. Every answer but the first yes closes the dialog.
 */
public class RateDialog extends Dialog {

    public enum Mode {
        Like, Rate
    }

    private final Context context;
    private final Feedback feedback;
    private Mode mode;
    private boolean isLikeRateShowSameTime = true;

    public RateDialog(Context context, Mode mode, Feedback feedback) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.mode = mode;
        this.feedback = feedback;
    }

    public void setIsLikeRateShowSameTime(boolean isLikeRateShowSameTime) {
        this.isLikeRateShowSameTime = isLikeRateShowSameTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.rate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == Mode.Like) {
                    RateAgent.notLike(context);
                    RateAgent.feedback(context, feedback);
                } else {
                    RateAgent.later(context);
                }
                dismiss();
            }
        });
        findViewById(R.id.rate_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == Mode.Like) {
                    RateAgent.like(context);
                    if (isLikeRateShowSameTime) {
                        mode = Mode.Rate;
                        showMode();
                        return;
                    }
                } else {
                    RateAgent.rate(context);
                }
                dismiss();
            }
        });
        showMode();
    }

    private void showMode() {
        boolean like = mode == Mode.Like;
        ((TextView) findViewById(R.id.rate_message)).setText(like ? R.string.rate_like_message : R.string.rate_rate_message);
        ((Button) findViewById(R.id.rate_left)).setText(like ? R.string.rate_like_no : R.string.rate_rate_later);
        ((Button) findViewById(R.id.rate_right)).setText(like ? R.string.rate_like_yes : R.string.rate_rate_yes);
    }
}
