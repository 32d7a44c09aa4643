/*
 * Lets the user pick one face from a photo and returns it as a small stored image. onCreate reads
 * the photo's URI from the launching intent and builds rotate buttons, a size slider and
 * save/cancel tabs. getFace then loads and scales the photo on a worker thread and runs face
 * detection, filling the shared frame list fr and the working bitmap bmpMoto. A handler then puts
 * a FaceView on screen. Touches, the slider and rotation all edit fr and call drawRect, which
 * repaints outlines onto a fresh copy in bmpFace, and saving crops the selected frame from
 * bmpMoto.
 */
package com.melnedor.Activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.lib.R;
import com.melnedor.view.TopTabView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class SelectFaceActivity extends BaseActivity {
	private String photoUri;
	private FaceView fv;
	private ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectface);
		
		//***************************
		//渡された画像のURIを取得
		//***************************
		Intent intent = getIntent();
		// Without a photoUri extra the else branch finishes the activity at once, so every later
		// step may assume photoUri is set.
		if (intent != null) {
			Bundle bl = intent.getExtras();
			if (bl != null) {
				photoUri = bl.getString("photoUri");
			}
		}
		
		//**************************
		//データを取得
		//**************************
		if (photoUri != null) {
			// One layout object is shared by both rotate buttons: each is half of width wide and
			// as tall as its image.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

			//**************************
			//回転ボタンを設定
			//**************************
			LinearLayout llTurn = (LinearLayout) findViewById(R.id.llTurn);
			llTurn.setGravity(Gravity.CENTER_HORIZONTAL);
			
			ImageButton ib = new ImageButton(this);
        	ib.setLayoutParams(lp);
        	ib.setImageResource(R.drawable.leftturn);
        	ib.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Rotation is ignored until the background load has set bmpMoto.
    				if (bmpMoto == null) {
    					return;
    				}
    				Matrix matrix = new Matrix();
					matrix.postRotate(270);
					// Rotating replaces the working bitmap, so frame coordinates from detection
					// are rotated with it and keep their places on the image.
					rotateFrames(bmpMoto.getWidth(), bmpMoto.getHeight(), false);
					// createBitmap with the matrix yields a new bitmap with its sides swapped,
					// which is why rotateFrames had to read the old width and height first.
					bmpMoto = Bitmap.createBitmap (bmpMoto,0,0,bmpMoto.getWidth(),bmpMoto.getHeight(),matrix,true);
					// The old FaceView is removed before setFaceRect adds one sized to the rotated
					// picture, so views don't stack.
					if(llFaceImage.getChildCount() > 0){
						llFaceImage.removeAllViews();
					}
					setFaceRect();
    			}
        	});
        	llTurn.addView(ib);
			
        	ib = new ImageButton(this);
        	ib.setLayoutParams(lp);
        	ib.setImageResource(R.drawable.rightturn);
        	ib.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if (bmpMoto == null) {
    					return;
    				}
    				Matrix matrix = new Matrix();
					// Same steps as the left button, with the frame mapping for a clockwise
					// quarter turn.
					matrix.postRotate(90);
					rotateFrames(bmpMoto.getWidth(), bmpMoto.getHeight(), true);
					bmpMoto = Bitmap.createBitmap (bmpMoto,0,0,bmpMoto.getWidth(),bmpMoto.getHeight(),matrix,true);
					if(llFaceImage.getChildCount() > 0){
						llFaceImage.removeAllViews();
					}
					setFaceRect();
    			}
        	});
        	llTurn.addView(ib);
        	
			//******************************
			//画像取得
			//******************************
			llFaceImage = (LinearLayout) findViewById(R.id.llFaceImage);
        	llFaceImage.setGravity(Gravity.CENTER_HORIZONTAL);
        	
			//******************************
			//画像にフレームを設定
			//******************************
			fr = new ArrayList<FaceRectangle>();

			// The bar runs 0 to 100 and starts at 50, which the formula below maps to the same 1.0
			// rate set before the listener is attached.
			SeekBar face = (SeekBar)findViewById(R.id.sbFace);
			face.setMax(100);
			face.setProgress(50);
			pRate = 1f;
			face.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					//**************************
					//拡大、縮小
					//**************************
					pRate = 0.5f + (float)progress/100;

					// pRate spans 0.5 to 1.5, and each square is rebuilt from its stored base half
					// side, so scaling never compounds: base 90 at progress 80 gives rate 1.3 and
					// half side 117.
					for( int i = 0; i < fr.size(); i++){
						fr.get(i).setRectangle((int)(fr.get(i).getHalfWidth() * pRate));
					}

					drawRect();
					fv.invalidate();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			
			//**************************
			//タブバーを設定
			//**************************
			TopTabView mIconList = new TopTabView(SelectFaceActivity.this,
				width,height,2,View.VISIBLE,false);

			// Save runs insert, and cancel just finishes.
			mIconList.addPanelTextButtonView(
				IconUtil.getAddIconForTab(this)
				,getString(R.string.save)
				,new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						insert();
					}
				});
			
			mIconList.addPanelTextButtonView(
					IconUtil.getCloseIconForTab(this)
					,getString(android.R.string.cancel)
					,new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			
			LinearLayout leftBar = (LinearLayout) findViewById(R.id.llTab);
			leftBar.addView(mIconList);
			
			//**************************
			//画像を取得
			//**************************
			getFace();
		}
		else {
			finish();
		}
	}
	
	/**
	 * Result code sent back with the cropped image URI; insert uses it instead of RESULT_OK.
	 */
	private int RESULT_FACE = 2;
	/**
	 * Crops the first frame whose clickFlag is set, clamped to the picture: a frame centered at x
	 * 50 with half side 80 spans -30 to 130, so left becomes 0. The crop is shrunk to 96 by 96,
	 * stored through Utility.addImageAsCamera, and its URI string is returned under imageUri. Any
	 * exception is printed and finish still runs, leaving whatever result was set earlier, such as
	 * RESULT_OK from loading.
	 */
	private void insert() {
		try {
			Rect selectRect = new Rect();
			for(int i = 0; i < fr.size(); i++){
				if (fr.get(i).clickFlag) {
					//**************************
					//フレームが選ばれている時
					//**************************
					selectRect.left = (int)   fr.get(i).left;
					if(selectRect.left < 0){
						selectRect.left = 0;
					}
					selectRect.top = (int)    fr.get(i).top;
					if(selectRect.top < 0){
						selectRect.top = 0;
					}
					selectRect.right = (int)  fr.get(i).right;
					if(selectRect.right > bmpMoto.getWidth()){
						selectRect.right = bmpMoto.getWidth();
					}
					selectRect.bottom = (int) fr.get(i).bottom;
					if(selectRect.bottom > bmpMoto.getHeight()){
						selectRect.bottom = bmpMoto.getHeight();
					}
					break;
				}
			}
			
			Bitmap shrinkBmp = Bitmap.createBitmap(bmpMoto,selectRect.left,selectRect.top,
				(selectRect.right - selectRect.left), (selectRect.bottom - selectRect.top));

			//リサイズ
			shrinkBmp = Utility.Resize(shrinkBmp, 96, 96);
			//*****************************
			//選択されたフレーム画像を取得
			//*****************************
			Uri imageUri = Utility.addImageAsCamera(getContentResolver(), shrinkBmp);

			//**************************
			//呼び出し元へ結果を返す
			//**************************
			Intent data = new Intent();
			data.putExtra("imageUri",imageUri.toString());
			setResult(RESULT_FACE, data);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * A square frame kept as a RectF plus its center and a base half side held unscaled in width.
	 * setRectangle rebuilds all four edges from the center, so moves, rotation and scaling only
	 * change the center or the rate. clickFlag marks the selected frame; faceFlag tells a detected
	 * face from the fallback frame.
	 */
	class FaceRectangle extends RectF{
		private int midX;
		private int midY;
		private int width;
		private boolean clickFlag;
		private boolean faceFlag;
		
		public void setMidX(int x){
			this.midX = x;
		}
		public int getMidX(){
			return this.midX;
		}
		public void setMidY(int y){
			this.midY = y;
		}
		public int getMidY(){
			return this.midY;
		}
		public void setHalfWidth(int x){
			this.width = x;
		}
		public int getHalfWidth(){
			return this.width;
		}
		public boolean getFaceFlag(){
			return this.faceFlag;
		}
		public void setFaceFlag(boolean f){
			this.faceFlag = f;
		}
		public boolean getClickFlag(){
			return this.clickFlag;
		}
		public void setClickFlag(boolean f){
			this.clickFlag = f;
		}
		public void setRectangle(int half) {
			this.left = this.midX - half;
			this.top = this.midY - half;
			this.right = this.midX + half;
			this.bottom = this.midY + half;
		}
	}
	
	/**
	 * Filled by the loading thread and edited by UI callbacks; it is created in onCreate before
	 * getFace so the thread has a list to add to.
	 */
	private List<FaceRectangle> fr;
	/**
	 * Copy of bmpMoto with outlines drawn on it, rebuilt by each drawRect.
	 */
	private Bitmap bmpFace;
	/**
	 * Scaled photo without outlines; crops and rotations read from it.
	 */
	private Bitmap bmpMoto;
	private LinearLayout llFaceImage;
	/**
	 * Current slider scale, applied whenever a frame's edges are rebuilt.
	 */
	private float pRate;

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler imgIandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();

			//***************************
			//顔写真取得
			//***************************
			setFaceRect();
		}
	};
	
	/**
	 * Shows a spinner, then a worker thread resolves photoUri to a file path, decodes and scales
	 * the photo to width, detects faces and adds one frame per face, or one fallback frame, to fr.
	 */
	private void getFace() {
		try {
			/////プログレスダイアログ
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getText(R.string.loading).toString());
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();

			//***************************
			//顔写真取得
			//***************************
			Thread th = new Thread(new Runnable() {
				public void run() {
					ContentResolver resolver = getContentResolver();
					if (photoUri != null) {
						try {
							float imgWidth = (float) width;
							float imgHeight;
							Bitmap src;
							String filePath;
							Cursor cursor = resolver.query(
								Uri.parse(photoUri),
								new String[]{MediaStore.Images.Media.DATA},
								null,
								null,
								null );
							if (cursor != null) {
								cursor.moveToFirst();
								filePath = cursor.getString(
									cursor.getColumnIndex(MediaStore.Images.Media.DATA) );
								cursor.close();
								
								FaceDetector.Face fo[];
								/////////////////////////
								//サイズを確認
								///////////////////////
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(filePath, options);
								// Photos over 3000 pixels on either side are decoded at a quarter
								// of each side, a sixteenth of the pixels, before scaling to
								// width.
								if (options.outWidth > 3000 || options.outHeight > 3000) {
									//***************************
									//大きな画像
									//***************************
									options.inJustDecodeBounds = false;
									options.inSampleSize = 4;
									src = BitmapFactory.decodeFile(filePath,options);
									// Height keeps the aspect ratio: at width 480, a 4000 by 3000
									// photo decoded as 1000 by 750 gives 360.
									imgHeight = (float)(((double)imgWidth / (double)options.outWidth) * options.outHeight);
									src = Utility.Resize(src, imgWidth, imgHeight);
								} else {
									//***************************
									//通常サイズの画像
									//***************************
									src = MediaStore.Images.Media.getBitmap(resolver, Uri.parse(photoUri));
										imgHeight = (float)(((double) width / src.getWidth()) * src.getHeight());
									src = Utility.Resize(src, imgWidth, imgHeight);
								}
								bmpMoto = src;

								//**************************
								//顔検索クラスを作成
								//**************************
								fo = new FaceDetector.Face[5];
								// Up to five faces are searched for; count tells how many entries
								// of fo were filled.
								FaceDetector fd=new FaceDetector(src.getWidth(), src.getHeight(), fo.length);
								int count = fd.findFaces(src, fo);

								//***************************
								//顔領域ずつ処理していく
								//***************************
								if (count > 0) {
									for(int index = 0; index < count; index++){
										FaceDetector.Face f = fo[index];
										PointF midPoint = new PointF(0,0);
										f.getMidPoint(midPoint);
										float eyesDis = f.eyesDistance();
										//*******************************
										//フレームを作成リストに追加
										//*******************************
										FaceRectangle fc = new FaceRectangle();
										// Half side is 1.8 times the eye distance, so 50 pixels
										// gives a 180-pixel square around the face midpoint. Only
										// the first face starts selected.
										int range = (int)(eyesDis * (double)1.8);
										fc.setMidX((int)midPoint.x);
										fc.setMidY((int)midPoint.y);
										fc.setHalfWidth(range);
										fc.setRectangle(range);
										if(index == 0){
											fc.clickFlag = true;
										}
										fc.faceFlag = true;
										fr.add(fc);
									}
								}else{
									// With no face found, one centered frame gets a half side of a
									// quarter of the height: for 480 by 640 it spans x 80 to 400
									// and y 160 to 480, the same as setRectangle(160).
									FaceRectangle fc = new FaceRectangle();
									float halfWidth = imgHeight / (float)4;
									float midX = imgWidth / (float)2;
									float midY = imgHeight / (float)2;
									fc.setMidX((int)midX);
									fc.setMidY((int)midY);
									fc.setHalfWidth((int)halfWidth);
									fc.left   = midX-halfWidth;
									fc.top    = halfWidth;
									fc.right  = midX+halfWidth;
									fc.bottom = halfWidth*3;
									fc.clickFlag = true;
									fc.faceFlag = false;
									fr.add(fc);
								}
								
								// RESULT_OK is set once a photo has loaded, so cancelling after
								// that still reports OK without data.
								setResult(RESULT_OK);
							}
						}
						catch (OutOfMemoryError o) {
							// Load failures, including running out of memory, show a message, and
							// bmpMoto and fr may stay empty.
							showDialog();
						}
						catch (FileNotFoundException f) {
							showDialog();
						}
						catch (Exception e) {
							showDialog();
						}
					}
					// Sent outside the photoUri check and after every catch, so the main thread is
					// always told that loading ended and the dialog is dismissed.
					imgIandler.sendEmptyMessage(0);
				}
			});
			th.start();
		}
		catch (NullPointerException n) {
			n.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showDialog() {
		Utility.showDialog(SelectFaceActivity.this,
			"画像の読み込みに失敗しました。" );
	}
	
	/**
	 * Maps each frame center for a quarter turn of a w by h picture: clockwise sends (x, y) to (h
	 * - y, x), the other way to (y, w - x). For 480 by 640, (100, 200) becomes (440, 100) or (200,
	 * 380). Half sides and the current rate are kept.
	 */
	private void rotateFrames(int w, int h, boolean right) {
		for (int i = 0; i < fr.size(); i++) {
			FaceRectangle f = fr.get(i);
			int x = f.getMidX();
			int y = f.getMidY();
			f.setMidX(right ? h - y : y);
			f.setMidY(right ? x : w - x);
			f.setRectangle((int)(f.getHalfWidth() * pRate));
		}
	}
	
	/**
	 * drawRect runs first so the new FaceView's constructor finds bmpFace and sizes itself to it.
	 */
	private void setFaceRect() {
		drawRect();
		fv = new FaceView(this);
		llFaceImage.addView(fv);
	}
	
	//画像とフレームを表示するビュー
	class FaceView extends View {
		/**
		 * The view takes the bitmap's size once, here, which is why rotation replaces the view
		 * instead of resizing it.
		 */
		public FaceView(Context context) {
			super(context);
			
			if (bmpFace != null) {
				setLayoutParams(new ViewGroup.LayoutParams(
					bmpFace.getWidth(),
					bmpFace.getHeight()));
        	}
		}
		
		public void onDraw(Canvas canvas) {
			if (bmpFace == null) {
				return;
			}
			// Drawn one to one at the top left, so touch coordinates are bitmap coordinates and
			// compare directly with frame edges.
			canvas.drawBitmap(
				bmpFace,
				new Rect(0, 0, bmpFace.getWidth(), bmpFace.getHeight()),
				new Rect(0, 0, bmpFace.getWidth(), bmpFace.getHeight()),
				new Paint() );
		}
		
		/**
		 * Returning true consumes every event, so move events keep arriving after the press. The
		 * first frame in list order that strictly contains the touch becomes the only selected
		 * one. When the event time is over 500 it is recentered on the finger, which lets it be
		 * dragged. A touch outside all frames keeps the selection but still redraws.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			if(fr == null){
				return true;
			}else{
				int touchX = (int)event.getX();
				int touchY = (int)event.getY();
				int index = -1;
				for( int i = 0; i < fr.size(); i++){
					//****************************
					//タッチした所にフレームがあるか
					//****************************
					if(fr.get(i).left < touchX && fr.get(i).right > touchX && fr.get(i).top < touchY && fr.get(i).bottom > touchY){
						index = i;
						break;
					}
				}
				
				if(index != -1){
					//****************************
					//選んだフレーム
					//****************************
					for( int i = 0; i < fr.size(); i++){
						if(index == i){
							fr.get(i).setClickFlag(true);
						}else{
							fr.get(i).setClickFlag(false);
						}
					}
					if(event.getEventTime() > 500){
						fr.get(index).setMidX((int)event.getX());
						fr.get(index).setMidY((int)event.getY());
						fr.get(index).setRectangle((int)(fr.get(index).getHalfWidth() * pRate));
					}
				}
				
				drawRect();
				invalidate();
				return true;
			}
		}
	}
	
	/**
	 * Starts from a fresh mutable copy of bmpMoto each time so earlier outlines don't remain. The
	 * selected frame is outlined in green and the rest in red. Before loading ends nothing is
	 * drawn and bmpFace keeps its old value.
	 */
	private void drawRect(){
		try{
			if ((bmpMoto != null)) {
				bmpFace = bmpMoto.copy(Bitmap.Config.ARGB_8888, true);
				Canvas canvas = new Canvas(bmpFace);
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.STROKE);////枠線のみ描画
				if(fr != null){
					for( int i = 0; i < fr.size(); i++) {
						if(fr.get(i).clickFlag){
							paint.setTextSize((float)10.0);
							paint.setColor(Color.argb(255, 0, 255, 0));
						}else{
							paint.setColor(Color.argb(255, 255, 0, 0));
							paint.setTextSize((float)5.0);
						}
						canvas.drawRect(fr.get(i), paint);
					}
				}
			}
		}
		catch (IllegalStateException i) {
			i.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
