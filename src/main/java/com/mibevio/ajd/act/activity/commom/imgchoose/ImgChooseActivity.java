package com.mibevio.ajd.act.activity.commom.imgchoose;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.util.BmpUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to maxCount pictures from the gallery or the camera.
 * Extras: "maxCount" (int, 9), "title", "autoFinish" (with maxCount 1 a pick returns at once),
 * "bundle"/"pathList" (already chosen), "startType" (3 opens the camera first).
 * Result: "bundle"/"pathList" as file:// URIs and "defination" (a DefinationLevel ordinal);
 * getResultPicList gives the plain file paths.
 */
public class ImgChooseActivity extends ParentActivity {

	public static final int START_TYPE_GALLERY = 2;
	public static final int START_TYPE_CAMERA = 3;
	private static final int REQ_CAMERA = 11;
	private static final int REQ_PERMISSION = 12;
	/**
	 * FileProvider.getUriForFile needs this authority to match a provider registered for the app.
	 */
	public static final String FILE_PROVIDER = "com.mibevio.ajd.fileprovider";

	private int maxCount;
	private boolean autoFinish;
	private final List<String> galleryList = new ArrayList<>();
	private final ArrayList<String> chosenList = new ArrayList<>();
	private File cameraFile;

	private ActionBarLayout actionbar;
	private TextView tvDone;
	private TextView tvEmpty;
	private CheckBox cbHigh;
	private PicAdapter adapter;

	public static Intent createIntent(Context ctx, int maxCount, String title, boolean autoFinish) {
		Intent it = new Intent(ctx, ImgChooseActivity.class);
		it.putExtra("maxCount", maxCount);
		it.putExtra("title", title);
		it.putExtra("autoFinish", autoFinish);
		return it;
	}

	/** The chosen pictures as plain file paths; empty when there is no result. */
	public static List<String> getResultPicList(Intent data) {
		List<String> result = new ArrayList<>();
		Bundle b = data == null ? null : data.getBundleExtra("bundle");
		List<String> list = b == null ? null : b.getStringArrayList("pathList");
		if (list != null) {
			for (String s : list) {
				result.add(toPath(s));
			}
		}
		return result;
	}

	public static BmpUtil.DefinationLevel getResultDefinationLevel(Intent data) {
		// With no data or no extra, the level is STANDARD.
		int level = data == null ? BmpUtil.DefinationLevel.STANDARD.ordinal()
				: data.getIntExtra("defination", BmpUtil.DefinationLevel.STANDARD.ordinal());
		return BmpUtil.DefinationLevel.int2enum(level);
	}

	/** "file:///a/b.jpg" for a plain path; URIs are kept. */
	public static String toUri(String path) {
		if (path == null || path.contains("://")) {
			return path;
		}
		return ImageDownloader.Scheme.FILE.wrap(path);
	}

	/** "/a/b.jpg" for "file:///a/b.jpg"; anything else is kept. */
	public static String toPath(String uri) {
		if (uri != null && ImageDownloader.Scheme.ofUri(uri) == ImageDownloader.Scheme.FILE) {
			return ImageDownloader.Scheme.FILE.crop(uri);
		}
		return uri;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comp_act_imgchoose);
		Intent it = getIntent();
		// A maxCount of 0 or below becomes 1.
		maxCount = Math.max(1, it.getIntExtra("maxCount", 9));
		autoFinish = it.getBooleanExtra("autoFinish", false);
		// Saved state wins over the intent, so picks survive recreation. onSaveInstanceState
		// writes the same "pathList" key.
		Bundle b = savedInstanceState != null ? savedInstanceState : it.getBundleExtra("bundle");
		if (b != null && b.getStringArrayList("pathList") != null) {
			for (String s : b.getStringArrayList("pathList")) {
				if (s != null && !chosenList.contains(toPath(s)) && chosenList.size() < maxCount) {
					chosenList.add(toPath(s));
				}
			}
		}
		String title = it.getStringExtra("title");

		actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
		actionbar.setTittle(title == null || title.length() == 0 ? "选择图片" : title);
		actionbar.setHomeBtnAsBack(this);
		tvDone = actionbar.addTextButton("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		tvEmpty = (TextView) findViewById(R.id.comp_tv_empty);
		cbHigh = (CheckBox) findViewById(R.id.comp_cb_high);
		// The high-definition box starts checked when the incoming level is not STANDARD.
		cbHigh.setChecked(getResultDefinationLevel(it) != BmpUtil.DefinationLevel.STANDARD);

		GridView grid = (GridView) findViewById(R.id.comp_grid);
		adapter = new PicAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cell 0 is the camera, so gallery indexes are offset by one.
				if (position == 0) {
					openCamera();
				} else {
					toggle(galleryList.get(position - 1));
				}
			}
		});
		updateDone();

		// The camera opens only on first creation; after recreation it would otherwise be launched
		// again.
		if (it.getIntExtra("startType", START_TYPE_GALLERY) == START_TYPE_CAMERA && savedInstanceState == null) {
			openCamera();
		}
		if (hasReadPermission()) {
			loadGallery();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{readPermission()}, REQ_PERMISSION);
		}
	}

	private static String readPermission() {
		// From API 33 images need READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
		return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	private boolean hasReadPermission() {
		return ContextCompat.checkSelfPermission(this, readPermission()) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQ_PERMISSION) {
			// Only one permission is requested, so only the first grant result is checked.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadGallery();
			} else {
				showEmpty("没有读取相册的权限，可以用相机拍一张");
			}
		}
	}

	private void loadGallery() {
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... voids) {
				return queryImages();
			}

			@Override
			protected void onPostExecute(List<String> list) {
				// Picks that are not in the queried list are put first.
				galleryList.clear();
				// Pictures chosen before (a camera shot, say) stay visible even if the gallery
				// doesn't list them.
				for (String s : chosenList) {
					if (!list.contains(s)) {
						galleryList.add(s);
					}
				}
				galleryList.addAll(list);
				adapter.notifyDataSetChanged();
				showEmpty(galleryList.isEmpty() ? "相册里还没有图片" : null);
			}
		}.execute();
	}

	private List<String> queryImages() {
		List<String> list = new ArrayList<>();
		Cursor c = null;
		try {
			// This runs on the background thread. It reads the file path column, newest modified
			// first.
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (c != null && c.moveToNext()) {
				String path = c.getString(0);
				// Rows whose file no longer exists are skipped.
				if (path != null && new File(path).exists()) {
					list.add(path);
				}
			}
		} catch (RuntimeException e) {
			// On a query error the pictures read so far are still returned.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * null hides the empty text.
	 */
	private void showEmpty(String text) {
		tvEmpty.setVisibility(text == null ? View.GONE : View.VISIBLE);
		tvEmpty.setText(text);
	}

	private void toggle(String path) {
		// Unchoosing is always allowed; choosing is blocked once maxCount is reached.
		if (chosenList.contains(path)) {
			chosenList.remove(path);
		} else if (chosenList.size() >= maxCount) {
			showToast("最多只能选" + maxCount + "张哦");
			return;
		} else {
			chosenList.add(path);
			// In single-pick mode with autoFinish, the first pick returns at once without
			// refreshing the grid.
			if (maxCount == 1 && autoFinish) {
				finishWithResult();
				return;
			}
		}
		adapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone() {
		tvDone.setText("完成(" + chosenList.size() + "/" + maxCount + ")");
	}

	private void openCamera() {
		// The check runs before the file is created, so no file is made when the limit is already
		// reached.
		if (chosenList.size() >= maxCount) {
			showToast("最多只能选" + maxCount + "张哦");
			return;
		}
		File dir = new File(getFilesDir(), "camera");
		dir.mkdirs();
		// The file name is made unique by the current time. The FileProvider URI plus the grant
		// flags let the camera app write into this private file.
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER, cameraFile);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (it.resolveActivity(getPackageManager()) == null) {
			showToast("没有找到相机");
			return;
		}
		startActivityForResult(it, REQ_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("pathList", chosenList);
		if (cameraFile != null) {
			// cameraFile is saved so that a result arriving after the activity is recreated still
			// finds the file.
			outState.putString("cameraFile", cameraFile.getAbsolutePath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String f = savedInstanceState.getString("cameraFile");
		if (f != null) {
			cameraFile = new File(f);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQ_CAMERA) {
			return;
		}
		// A length above zero shows the camera actually wrote the picture. The shot is put first
		// in the grid and picked through toggle, so the limit and autoFinish apply to it too.
		if (resultCode == RESULT_OK && cameraFile != null && cameraFile.length() > 0) {
			String path = cameraFile.getAbsolutePath();
			galleryList.add(0, path);
			toggle(path);
		} else if (getIntent().getIntExtra("startType", START_TYPE_GALLERY) == START_TYPE_CAMERA
				&& chosenList.isEmpty()) {
			// Started for the camera only, and no picture was taken.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void finishWithResult() {
		ArrayList<String> uris = new ArrayList<>();
		for (String s : chosenList) {
			uris.add(toUri(s));
		}
		Intent data = new Intent();
		Bundle b = new Bundle();
		b.putStringArrayList("pathList", uris);
		data.putExtra("bundle", b);
		BmpUtil.DefinationLevel[] levels = BmpUtil.DefinationLevel.values();
		// High definition takes the last DefinationLevel value; otherwise the level is STANDARD.
		BmpUtil.DefinationLevel level = cbHigh.isChecked() ? levels[levels.length - 1] : BmpUtil.DefinationLevel.STANDARD;
		data.putExtra("defination", level.ordinal());
		setResult(RESULT_OK, data);
		finish();
	}

	private class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra cell for the camera.
			return galleryList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : galleryList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.comp_item_imgchoose, parent, false);
			ImageView iv = (ImageView) v.findViewById(R.id.comp_iv);
			TextView tvCheck = (TextView) v.findViewById(R.id.comp_tv_check);
			if (position == 0) {
				// Any pending load is cancelled so a recycled view doesn't later show a gallery
				// image over the camera icon.
				ImageLoaderUtil.getImageLoader(ImgChooseActivity.this).cancelDisplayTask(iv);
				iv.setScaleType(ImageView.ScaleType.CENTER);
				iv.setImageResource(android.R.drawable.ic_menu_camera);
				tvCheck.setVisibility(View.GONE);
			} else {
				String path = galleryList.get(position - 1);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoaderUtil.getImageLoader(ImgChooseActivity.this).displayImage(toUri(path), iv,
						ImageLoaderUtil.getDioSquareSmall());
				// The badge shows the 1-based pick order, or nothing when the picture is not
				// chosen.
				int index = chosenList.indexOf(path);
				tvCheck.setVisibility(View.VISIBLE);
				tvCheck.setSelected(index >= 0);
				tvCheck.setText(index >= 0 ? String.valueOf(index + 1) : "");
			}
			return v;
		}
	}
}
