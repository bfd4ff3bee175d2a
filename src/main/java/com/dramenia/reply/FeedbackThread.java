package com.dramenia.reply;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.dramenia.utils.FeedbackUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Threads sort newest last reply first.
 */
public class FeedbackThread implements Comparable {
    public String TAG = FeedbackThread.class.getSimpleName();
    public List replies = new ArrayList();

    public FeedbackReply firstReply;
    public FeedbackReply lastReply;
    public String sequenceNum;

    public FeedbackState state;

	/**
	 * Constructor when there are replies
	 * @param array			the replies of the thread
	 */
	public FeedbackThread(JSONArray array) throws Exception {
        // Replies that fail to parse are skipped. If none parse, firstReply, lastReply and
        // sequenceNum stay null.
        state = FeedbackState.Other;

        for (int i = 0; i < array.length(); i++) {
            try {
                FeedbackReply reply = new FeedbackReply(array.getJSONObject(i));
                replies.add(reply);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

		if (!replies.isEmpty()) {
			firstReply = (FeedbackReply)replies.get(0);
			lastReply = (FeedbackReply)replies.get(replies.size() - 1);
			sequenceNum = firstReply.sequenceNum;
		}
	}

	/**
	 * Constructor when there is no reply
	 * @param object			the single pending reply
	 */
	public FeedbackThread(JSONObject object) throws Exception {
        String stateText = FeedbackUtils.getString(object, "state");
        if ("sending".equalsIgnoreCase(stateText)) {
            state = FeedbackState.PureSending;
        } else if ("fail".equalsIgnoreCase(stateText)) {
            state = FeedbackState.PureFail;
        } else {
            // Any other state text leaves state null.
            Log.e(TAG, "Code should not get here");
        }

		firstReply = new FeedbackReply(object);
		lastReply = firstReply;
        replies.add(firstReply);

        sequenceNum = FeedbackUtils.getString(object, "sequence_num");
	}

	/**********************************************************
	 * Public methods START
	 */

	/**
	 * Compare two threads by the time of their last reply
	 * @return	-1 if this thread's last reply is later, 1 if it is earlier,
	 * 			0 if either time is missing or both are equal
	 */
	public int compareByTime(FeedbackThread o) {
		// A thread without replies has no time.
		Date time1 = this.lastReply == null ? null : this.lastReply.time;
		Date time2 = o.lastReply == null ? null : o.lastReply.time;

		if (time2 == null || time1 == null || time1.equals(time2)) {
			return 0;
		}

		// For example, if this thread's last reply is at 10:05 and the other's is at 10:00, the
		// result is -1, so this thread sorts first.
		if (time1.after(time2))  {
			return -1;
		} else {  
			return 1;
		}
	}

	/**
	 * Get reply by index
	 * @param index			specifies the location of the reply
	 * @return				the reply, or null if the index is out of range
	 */
	public FeedbackReply getReply(int index) {
		return (index >= 0 && index <= replies.size() - 1) ?(FeedbackReply) replies.get(index) : null;
	}

	/**
	 * Add a reply to the end of the reply list
	 */
	public FeedbackThread addReply(FeedbackReply reply) {
		replies.add(reply);
		lastReply = reply;
		return this;
	}

	/**
	 * Remove the reply by index
	 */
	public void removeReply(int index) {
		// Out-of-range indexes are ignored.
		if (index >= 0 && index <= replies.size() - 1) {
			replies.remove(index);
		}
	}

	@Override
	public int compareTo(Object object) {
		// A raw Comparable, so comparing with a non-FeedbackThread throws ClassCastException.
		return this.compareByTime((FeedbackThread)object);
	}
}
