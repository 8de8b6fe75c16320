/*
 * Decides when to show a like, rate or share prompt, using a use counter and flags stored as
 * strings in the "rate_pics" preferences group. Each active method increments and saves the
 * counter, then checks the notLiked, liked, rated and latered flags to pick a dialog, kept in a
 * static field so cancelRateDialog can close it later. The like, notLike, rate, feedback, later
 * and notLater methods record the user's answers, and the Already methods read them back. All
 * state is static, so one prompt state is shared across the process.
 */
package photo.grid.lib.rate;

import android.app.Activity;
import android.content.Context;

import photo.grid.lib.otherapp.OtherApp;
import photo.grid.lib.rate.dialog.RateDialog;
import photo.grid.lib.rate.dialog.ShareDialog;
import photo.grid.lib.sysutillib.PreferencesUtil;

public class RateAgent {
	/**
	 * Count a use must reach before any prompt appears; setLimit changes it only in memory, so it
	 * returns to 5 when the process restarts.
	 */
	private static int keyLimit = 5;
	private static RateDialog rateDialog;
	private static ShareDialog shareDialog;
	/**
	 * Receives left-button clicks from share dialogs through LeftClick; it must be set with
	 * setListener before active3 shows a dialog.
	 */
	private static LeftClickListener leftClickListener;

	public static void setLimit(int num) {
		keyLimit = num;
	}

	/**
	 * Adds a Rate prompt to active: once the user has liked and has neither rated nor chosen
	 * later, it waits three more uses. With the default limit of 5, the Like prompt can show from
	 * use 5 and the Rate prompt from use 8.
	 */
	public static boolean active2(Context context, Feedback feedback) {
		boolean active = false;
		String strvalue = PreferencesUtil.get(context, "rate_pics",
				"keyusecount");
		if (strvalue == null)
			strvalue = "0";
		int keyusecount = 0;
		try {
			// A stored value that fails to parse leaves the count at 0, so counting restarts at 1.
			keyusecount = Integer.valueOf(strvalue);
		} catch (Exception e) {
		}
		keyusecount++;
		// The new count is saved before any checks, so every call counts as a use whether or not a
		// dialog appears.
		PreferencesUtil.save(context, "rate_pics", "keyusecount",
				String.valueOf(keyusecount));
		if (keyusecount >= keyLimit) {
			boolean alreadyNotLiked = RateAgent.notLikeAlready(context);
			if (alreadyNotLiked)
				rateDialog = null;
			else {
				// Cleared first so a dialog left from an earlier call is not shown again when this
				// call builds none.
				rateDialog = null;
				boolean alreadyLiked = RateAgent.likeAlready(context);
				if (!alreadyLiked) {
					rateDialog = new RateDialog(context, RateDialog.Mode.Like,
							feedback);
					rateDialog.setIsLikeRateShowSameTime(false);
				} else {
					boolean alreadyRated = RateAgent.rateAlready(context);
					boolean alreadyFeedbacked = RateAgent
							.lateredAlready(context);
					if (alreadyRated || alreadyFeedbacked) {
						rateDialog = null;
					} else {
						if (keyusecount >= keyLimit + 3) {
							rateDialog = new RateDialog(context,
									RateDialog.Mode.Rate, feedback);
							rateDialog.setIsLikeRateShowSameTime(false);
						}
					}
				}
				if (rateDialog != null) {
					rateDialog.show();
					active = true;
				}
			}
		}
		return active;
	}

	/**
	 * Only offers the Like dialog, and returns true just when the count has reached the limit and
	 * neither liked nor notLiked is stored.
	 */
	public static boolean active(Context context, Feedback feedback) {
		boolean active = false;
		String strvalue = PreferencesUtil.get(context, "rate_pics",
				"keyusecount");
		if (strvalue == null)
			strvalue = "0";
		int keyusecount = 0;
		try {
			keyusecount = Integer.valueOf(strvalue);
		} catch (Exception e) {

		}
		keyusecount++;
		PreferencesUtil.save(context, "rate_pics", "keyusecount",
				String.valueOf(keyusecount));

		if (keyusecount >= keyLimit) {
			boolean alreadyNotLiked = RateAgent.notLikeAlready(context);
			if (alreadyNotLiked)
				rateDialog = null;
			else {
				boolean alreadyLiked = RateAgent.likeAlready(context);
				if (!alreadyLiked) {
					rateDialog = new RateDialog(context, RateDialog.Mode.Like,
							feedback);
				} else {
					boolean alreadyRated = RateAgent.rateAlready(context);
					if (alreadyRated) {
						rateDialog = null;
					} else {
						rateDialog = null;
					}
				}
				if (rateDialog != null) {
					// The cast needs context to be an Activity; any other Context type throws
					// ClassCastException.
					Activity a = (Activity) context;
					if (a != null)
						rateDialog.show();
					active = true;
				}
			}
		}
		return active;
	}

	/**
	 * Share variant of active: it shows a ShareDialog under the same count and like rules, and
	 * that dialog's left button calls the listener from setListener.
	 */
	public static boolean active3(Context context) {
		boolean active = false;
		String strvalue = PreferencesUtil.get(context, "rate_pics",
				"keyusecount");
		if (strvalue == null)
			strvalue = "0";
		int keyusecount = 0;
		try {
			keyusecount = Integer.valueOf(strvalue);
		} catch (Exception e) {

		}
		keyusecount++;
		PreferencesUtil.save(context, "rate_pics", "keyusecount",
				String.valueOf(keyusecount));

		if (keyusecount >= keyLimit) {
			boolean alreadyNotLiked = RateAgent.notLikeAlready(context);
			if (alreadyNotLiked)
				shareDialog = null;
			else {
				boolean alreadyLiked = RateAgent.likeAlready(context);
				if (!alreadyLiked) {
					shareDialog = new ShareDialog(context, new LeftClick());
				} else {
					boolean alreadyRated = RateAgent.rateAlready(context);
					if (alreadyRated) {
						shareDialog = null;
					} else {
						shareDialog = null;
					}
				}
				if (shareDialog != null) {
					shareDialog.show();
					active = true;
				}
			}
		}
		return active;
	}

	public static interface LeftClickListener {
		void onClick();
	}

	static class LeftClick implements
			photo.grid.lib.rate.dialog.ShareDialog.LeftListener {

		@Override
		public void leftListener() {
			// Throws NullPointerException if setListener was never given a listener.
			leftClickListener.onClick();
		}

	}

	public static void setListener(LeftClickListener leftClickListener) {
		RateAgent.leftClickListener = leftClickListener;
	}

	/**
	 * Only the rate dialog field is cancelled and cleared; a shown share dialog is left as is.
	 */
	public static void cancelRateDialog() {
		if (rateDialog != null)
			rateDialog.cancel();
		rateDialog = null;
	}

	/**
	 * An absent flag is stored as "false" on first read, and Boolean.valueOf treats any text other
	 * than "true", ignoring case, as false; the other Already methods follow the same pattern.
	 */
	public static boolean likeAlready(Context context) {
		String strvalue = PreferencesUtil
				.get(context, "rate_pics", "liked");
		if (strvalue == null) {
			strvalue = "false";
			PreferencesUtil.save(context, "rate_pics", "liked",
					strvalue);
		}
		return Boolean.valueOf(strvalue);
	}

	public static void like(Context context) {
		PreferencesUtil.save(context, "rate_pics", "liked", "true");
	}

	public static boolean notLikeAlready(Context context) {
		String strvalue = PreferencesUtil
				.get(context, "rate_pics", "notLiked");
		if (strvalue == null) {
			strvalue = "false";
			PreferencesUtil.save(context, "rate_pics", "notLiked",
					strvalue);
		}
		return Boolean.valueOf(strvalue);
	}

	public static void notLike(Context context) {
		PreferencesUtil.save(context, "rate_pics", "notLiked", "true");
	}

	public static boolean rateAlready(Context context) {
		String strvalue = PreferencesUtil.get(context, "rate_pics", "rated");
		if (strvalue == null) {
			strvalue = "false";
			PreferencesUtil.save(context, "rate_pics", "rated",
					strvalue);
		}
		return Boolean.valueOf(strvalue);
	}

	/**
	 * Marks rated before opening this app's store page and closing the rate dialog, so active2
	 * stops offering the Rate prompt.
	 */
	public static void rate(Context context) {
		PreferencesUtil.save(context, "rate_pics", "rated", "true");
		OtherApp.openInMarket(context, context.getPackageName());
		cancelRateDialog();
	}

	public static boolean feedbackAlready(Context context) {
		String strvalue = PreferencesUtil.get(context, "rate_pics",
				"feedbacked");
		if (strvalue == null) {
			strvalue = "false";
			PreferencesUtil.save(context, "rate_pics",
					"feedbacked", strvalue);
		}
		return Boolean.valueOf(strvalue);
	}

	/**
	 * feedback must not be null; the flag is saved before the host flow starts, then the rate
	 * dialog is closed.
	 */
	public static void feedback(Context context, Feedback feedback) {
		PreferencesUtil.save(context, "rate_pics", "feedbacked",
				"true");
		feedback.startFeedback();
		cancelRateDialog();
	}

	public static boolean lateredAlready(Context context) {
		String strvalue = PreferencesUtil
				.get(context, "rate_pics", "latered");
		if (strvalue == null) {
			strvalue = "false";
			PreferencesUtil.save(context, "rate_pics", "latered",
					strvalue);
		}
		return Boolean.valueOf(strvalue);
	}

	/**
	 * Setting latered stops active2 from offering the Rate prompt until notLater stores false
	 * again.
	 */
	public static void later(Context context) {
		PreferencesUtil.save(context, "rate_pics", "latered", "true");
		cancelRateDialog();
	}

	public static void notLater(Context context) {
		PreferencesUtil.save(context, "rate_pics", "latered", "false");
	}
}
