/*
 * Builds one row for a contact's main phone number. A left area with a call icon, the name and the
 * number places a call when tapped. It is followed by two 48dp buttons: one opens an SMS compose
 * screen for the number, the other opens the contact details activity. The inner classes are
 * non-static and read the outer fields both when built and when clicked. The sizes must be set
 * before they are added, and a contact swapped in by invalidateListItem is seen by all three click
 * handlers.
 */
package com.melnedor.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

public class DialListView extends LinearLayout {
	private Context context;

	private int width;
	private Contact contact;
	private TextView nameText;
	private TextView numberText;
	private int imagePadding;
	private int imageSize;
	private int shortCutImageSize;
	private int shortCutSize;

	public DialListView(Context context, Contact contact, int width) {
		super(context);
		
		this.width = width;
		this.context = context;
		this.contact = contact;

		// These sizes must be ready before the inner views are constructed, because their
		// constructors read them.
		imagePadding = context.getResources().getDimensionPixelSize(R.dimen.dip12);
		imageSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);
        shortCutImageSize = context.getResources().getDimensionPixelSize(R.dimen.dip24);
        shortCutSize = context.getResources().getDimensionPixelSize(R.dimen.dip48);

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);

		// The order sets the left-to-right layout. LeftLayout also creates nameText and
		// numberText, which invalidateListItem needs.
		this.addView(new LeftLayout());
		this.addView(new SMSImageView());
		this.addView(new ShowImageView());
	}

	public void invalidateListItem(Contact contact) {
		// The click handlers read contact at click time, so after this assignment they dial, text
		// or open the new contact.
		this.contact = contact;
		nameText.setText(contact.getFullName());
		numberText.setText(contact.getMainPhoneNumber());
	}

	class SMSImageView extends LinearLayout {
		public SMSImageView() {
			super(context);

			ImageView view = new ImageView(context);
			view.setImageDrawable(context.getResources().getDrawable(IconUtil.getSmsIcon()));
			view.setLayoutParams(new LayoutParams(shortCutImageSize, shortCutImageSize));
			this.addView(view);
			this.setLayoutParams(new LayoutParams(shortCutSize, shortCutSize));
			this.setGravity(Gravity.CENTER);
			this.setBackgroundResource(android.R.drawable.list_selector_background);

			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The smsto scheme with ACTION_SENDTO asks an SMS app to compose a message
					// addressed to the main number.
					Uri uri = Uri.parse("smsto:" + contact.getMainPhoneNumber());
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
					context.startActivity(sendIntent);
				}
			});
		}
	}

	class ShowImageView extends LinearLayout {
		public ShowImageView() {
			super(context);

			ImageView imageView = new ImageView(context);
			imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_info_grey600_24dp));
			imageView.setLayoutParams(new LayoutParams(shortCutImageSize, shortCutImageSize));

			this.addView(imageView);
			this.setLayoutParams(new LayoutParams(shortCutSize, shortCutSize));
			this.setGravity(Gravity.CENTER);
			this.setBackgroundResource(android.R.drawable.list_selector_background);

			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					// The target class name is the package name plus ".ShowPeople", so that
					// activity has to sit in the app's root package; it receives the contact id
					// under "cId".
					intent.setClassName(context.getPackageName(), context.getPackageName() + ".ShowPeople");
			        intent.putExtra("cId", contact.getId());
			        context.startActivity(intent);
				}
			});
		}
	}

	class LeftLayout extends LinearLayout {
		public LeftLayout() {
			super(context);

			// The left area gets what remains after the two buttons. At 3x density with 1080px,
			// that is 1080 - 144 - 144 = 792px, and the name holder then gets 792 - 144 = 648px.
			// The 144px subtracted equals the 24dp icon plus its two 12dp side margins.
			int leftWidth = width - shortCutSize - shortCutSize;
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setLayoutParams(new LinearLayout.LayoutParams(leftWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(imageSize, imageSize);
			imgParam.setMargins(imagePadding, imagePadding, imagePadding, imagePadding);
			imageView.setLayoutParams(imgParam);
			imageView.setImageResource(R.drawable.ic_call_grey600_24dp);
			this.addView(imageView);

			LinearLayout nameHolder = new LinearLayout(context);
			nameHolder.setOrientation(LinearLayout.VERTICAL);
			nameHolder.setLayoutParams(new LinearLayout.LayoutParams(leftWidth - shortCutSize, LinearLayout.LayoutParams.WRAP_CONTENT));

			// 名前
			nameText = new TextView(context);
			nameText.setText(contact.getFullName());
			// Both lines stay single-line with an ellipsis at the end, so a long name or number
			// cannot push the buttons out of the row.
			nameText.setSingleLine();
			nameText.setEllipsize(TextUtils.TruncateAt.END);
			SettingUtility.setTextInfo(nameText, context);
			nameHolder.addView(nameText);

			// 番号
			numberText = new TextView(context);
			numberText.setText(contact.getMainPhoneNumber());
			numberText.setTextColor(SettingUtility.getTextColor(Setting.getTextColor(context)));
			numberText.setTextSize(12);
			numberText.setSingleLine();
			numberText.setEllipsize(TextUtils.TruncateAt.END);
			nameHolder.addView(numberText);

			this.addView(nameHolder);
			this.setBackgroundResource(android.R.drawable.list_selector_background);

			this.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Hands the current main number and full name to Utility, which is read at
					// click time.
					new Utility().getCallIntent(context, contact.getMainPhoneNumber(), contact.getFullName());
				}
			});
		}
	}
}
