/*
 * Click handler for the real-name form: it copies the trimmed inputs into the activity and
 * validates them before handing them to submitRealName.
 */
package com.melredor;

import android.view.View;
import android.widget.Toast;

import com.melredor.sdk.utils.ResourceHelper;

/** Reads both fields; an empty one gives a toast, otherwise the request is submitted. */
public class RealNameConfirmListener implements View.OnClickListener {

	private final RealNameActivity activity;

	public RealNameConfirmListener(RealNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The trimmed values are stored on the activity even when validation then fails.
		activity.realName = activity.nameEdit.getText().toString().trim();
		activity.idCard = activity.idCardEdit.getText().toString().trim();
		// The name is checked first, so when both fields are empty only the name message is shown.
		String empty = activity.realName.length() == 0 ? "R.string.ml_RealNameActivity_2"
				: activity.idCard.length() == 0 ? "R.string.ml_RealNameActivity_3" : null;
		if (empty != null) {
			Toast.makeText(activity, activity.getString(ResourceHelper.getIdentifier(activity, empty)), Toast.LENGTH_SHORT).show();
			return;
		}
		activity.submitRealName(activity.realName, activity.idCard);
	}
}
