/*
 * Shows one contact as a QR code. onCreate computes a square size from the screen, reads the
 * serialized Contact extra and fills a spinner with format labels. Each spinner selection calls
 * viewQRCode. That method builds the text for the chosen format, renders a bitmap of the computed
 * size and swaps it into the llQRCode container. The size and contact fields are set once in
 * onCreate and read on every redraw, so onCreate must finish setting them before the first
 * viewQRCode call.
 */
package com.melnedor.Share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.melnedor.Util.Contact.QRCodeUtility;
import com.melnedor.Util.Utility;
import com.melnedor.common.data.Contact;
import com.melnedor.lib.R;

/**
 * QRCodeを表示するためのActivityクラス<br>
 * 選択した連絡先をQRCodeとして表示するためのクラスで、<br>
 * 連絡先のContactをIntentで受け取り、Spinnerで表示形式(DoCoMo/SB/Au)を選択、ImageViewで表示する
 */
public class QRCodeActivity extends Activity {
	/** QRCodeの表示用領域のサイズ */
    private int			size;
    /** 表示する連絡先のContactクラス */
    private Contact		contact;

    /**
     * QRCodeの機能のメインとなる処理<br>
     * QRCode対象となっているContactと設定されているSpinnerの値から表示するQRCode画像を取得して表示する
     * @param position
     * Spinnerの値
     * <br>
     * 0：アプリ名(DoCoMo形式)、1：DoCoMo、2：SB、3：Au
     */
    private void viewQRCode(int position) {
        // Starts empty, so a position outside 0 to 3 falls through the switch and the empty string
        // is what gets encoded.
        String qrCodeStr = "";
		switch (position) {
    	case 0:
    		qrCodeStr = QRCodeUtility.createDocomoQRCodeString(contact);
    		break;
		case 1:
    		qrCodeStr = QRCodeUtility.createDocomoQRCodeString(contact);
			break;
		case 2:
    		qrCodeStr = QRCodeUtility.createSBQRCodeString(contact);
			break;
		case 3:
    		qrCodeStr = QRCodeUtility.createAuQRCodeString(contact);
			break;
		}
		// Any exception while encoding or drawing is swallowed, which leaves whatever image was
		// already in the container on screen.
		try {
			Bitmap bmp = QRCodeUtility.createQRCodeByZxing(qrCodeStr, size);
    		ImageView imageView = new ImageView(this);
    		// The image view gets a size-by-size square, matching the bitmap, so the code is not
    		// stretched.
    		LayoutParams layoutParam = new LayoutParams(size, size);
    		imageView.setLayoutParams(layoutParam);
    		imageView.setImageBitmap(bmp);

    		LinearLayout llQRCode =
    				(LinearLayout)findViewById(R.id.llQRCode);
    		// Clearing the container first keeps exactly one image after each spinner change.
    		llQRCode.removeAllViews();
    		llQRCode.setGravity(Gravity.CENTER_HORIZONTAL);
    		llQRCode.addView(imageView);
		} catch (Exception e) {

		}
    }

    /** onCreateのオーバーライドメソッド */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Calling it after super.onCreate still works, because it runs before setContentView
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utility.setScreenOrientation(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.qrcode, null);
        view.setBackgroundColor(Color.WHITE);
		super.setContentView(view);

		// QRCodeの表示サイズを設定
		Display disp = getWindowManager().getDefaultDisplay();
		int width = disp.getWidth();
		int height = disp.getHeight();
		// Uses the shorter screen side minus a 40-pixel margin. A 720x1280 portrait screen gives
		// 720-40 = 680, and a 1280x720 landscape screen also gives 680.
		if (height > width) {
			size = width - 40;
		} else {
			size = height - 40;
		}
		// 情報を取得
		contact = (Contact)getIntent().getSerializableExtra("contact");

		// 画面の生成
		String[] labelText;
        // Only a Japanese locale gets four spinner entries. Every other locale gets the app-name
        // entry alone, so position 0 is the only one reachable there.
        if (getResources().getConfiguration().locale.getLanguage().equals("ja")) {
        	// 言語が日本語の場合はDoCoMo/SB/Auの表示とする
        	labelText = new String[]{
        			getString(R.string.app_name),
    				getString(R.string.careerDocomo),
    				getString(R.string.careerSoftBank),
    				getString(R.string.careerAu) };
		} else {
			labelText = new String[]{
					getString(R.string.app_name) };
		}

        Spinner spSelect = (Spinner)findViewById(R.id.spCarrer);
        Utility.setLabel(this, labelText, spSelect, 0);
        spSelect.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(
					AdapterView<?> parent, View view, int position, long id) {
				viewQRCode(position);
			}
			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {
			}});

        // Draws position 0 at once. If the spinner also reports its initial selection,
        // onItemSelected just redraws the same code.
        viewQRCode(0);
	}
}
