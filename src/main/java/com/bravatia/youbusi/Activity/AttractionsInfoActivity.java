/*
 * Shows the detail page of one scenic spot whose id comes from the launching intent. onCreate
 * binds the views, builds two pager adapters and then starts a chain of two requests. The grade
 * categories are fetched first, and only on success is the spot detail fetched, because refreshUI
 * pairs each category with the spot's score for it. refreshUI fills the name, location, category
 * icon, header images, grade pages and an HTML introduction in a WebView. Once the header pager
 * has been measured, scrolling fades in a title bar and a shadow over the height of the image.
 */
package com.bravatia.youbusi.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravatia.youbusi.FitStateUI;
import com.bravatia.youbusi.Model.ScenicSpot;
import com.bravatia.youbusi.Model.SpotGrade;
import com.bravatia.youbusi.Model.SpotType;
import com.bravatia.youbusi.R;
import com.bravatia.youbusi.Rest;
import com.bravatia.youbusi.util.JSON;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;
import com.bravatia.youbusi.view.ObservableScrollView;
import com.bravatia.youbusi.view.gridViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttractionsInfoActivity extends Activity implements
		ObservableScrollView.ScrollViewListener {

	private ObservableScrollView scrollView;
	private ViewPager imagePager;
	/**
	 * Scroll distance over which the title bar fades in; it is set once, after the header pager's
	 * first layout.
	 */
	private int imageHeight;
	private TextView textview, textview1;
	/**
	 * Spot id from the intent, or -1 when the extra is missing.
	 */
	private int id;
	private ViewPager gradePager;
	private ArrayList<String> imagePaths = new ArrayList<>();
	private ImageView close_btn, fenlei_image;
	private WebView htmltext;
	private TextView title_zong, title_type, pingfen;
	/**
	 * Reused as the first four grade pages; later positions get a new view.
	 */
	private gridViewItem[] gradeViews = new gridViewItem[4];
	/**
	 * Reused as the first three header image pages.
	 */
	private ImageView[] imageViews = new ImageView[3];
	private View shadowView;
	/**
	 * Kept index-aligned with grades, so entry i of each list describes the same category.
	 */
	private List<String> titles = new ArrayList<String>();
	private List<String> grades = new ArrayList<String>();
	/**
	 * The spot's scores, keyed by category id as a string.
	 */
	private Map<String, SpotGrade> scores = new HashMap<>();
	private List<SpotType> SpotTypeList = new ArrayList<>();
	private PagerAdapter gradePagerAdapter;
	private PagerAdapter imagePagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FitStateUI.setImmersionStateMode(this);
		setContentView(R.layout.zong_info);
		id = getIntent().getIntExtra("id", -1);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
		textview = (TextView) findViewById(R.id.textview);
		textview1 = (TextView) findViewById(R.id.textview1);
		imagePager = (ViewPager) findViewById(R.id.heard_image);
		close_btn = (ImageView) findViewById(R.id.cloes_btn);
		htmltext = (WebView) findViewById(R.id.htmltext);
		gradePager = (ViewPager) findViewById(R.id.viewpager);
		title_zong = (TextView) findViewById(R.id.title_diqu);
		title_type = (TextView) findViewById(R.id.title_fenlei);
		shadowView = findViewById(R.id.shadowView);
		fenlei_image = (ImageView) findViewById(R.id.fenlei_image);
		pingfen = (TextView) findViewById(R.id.pingfen);

		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		for (int i = 0; i < 4; i++) {
			gradeViews[i] = new gridViewItem(this, null);
		}

		for (int i = 0; i < 3; i++) {
			imageViews[i] = new ImageView(getApplication().getBaseContext());
		}

		// Grade pages, three grades per page
		gradePagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				// Rounds up to whole pages of three: seven grades give 7/3+1 = 3 pages, and six
				// give exactly 2.
				return grades.size() % 3 == 0 ? grades.size() / 3 : grades
						.size() / 3 + 1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {

				gridViewItem v = position < gradeViews.length ? gradeViews[position]
						: new gridViewItem(AttractionsInfoActivity.this, null);

				// Before the detail arrives both lists are empty, and the page is added with no
				// data.
				if (grades.size() > 0) {
					// Page n starts at grade n*3 and takes entries from there to the end of the
					// list, with title and grade read at the same index.
					int startindex = position * 3;
					ArrayList<String> title = new ArrayList<>();
					ArrayList<String> fenshu = new ArrayList<>();
					for (int i = startindex; i < grades.size(); i++) {
						fenshu.add(grades.get(i));
						title.add(titles.get(i));
					}
					v.setData(title, fenshu, 0);
				}

				container.addView(v);

				return v;
			}

			@Override
			public float getPageWidth(int position) {
				// Each grade page fills 80% of the pager width, so part of the next page shows.
				return 0.8f;
			}
		};

		// Header image pages
		imagePagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return imagePaths.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = position < imageViews.length ? imageViews[position]
						: new ImageView(getApplication().getBaseContext());
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Image paths from the server are relative and get the host prefixed here.
				Glide.with(getApplication().getBaseContext())
						.load("http://travel-app.example"
								+ imagePaths.get(position)).into(img);
				container.addView(img);

				return img;
			}

			@Override
			public float getPageWidth(int position) {
				return 1f;
			}
		};
		// Only the image pager gets its adapter now; the grade pager gets one in refreshUI once
		// grades exist.
		imagePager.setAdapter(imagePagerAdapter);

		getGradeItem();
		initListeners();

	}

	private void loadData() {

		Rest.scenic_spot_detail(String.valueOf(id),
				new ReqClient.Handler<ScenicSpot>(ScenicSpot.class) {

					@Override
					public void res(Result<ScenicSpot> res) {
						// On failure nothing is filled in and the views keep their layout
						// defaults.
						if (res.isSuccess()) {
							refreshUI(res.data);
						}
					}
				});
	}

	private void getGradeItem() {
		Rest.grade_item(new ReqClient.Handler(List.class) {

			@Override
			public void res(Result res) {
				if (res.isSuccess()) {
					String json = JSON.toJson(res.data);
					// The generic List result is serialised back to JSON and parsed again, so each
					// element becomes a SpotType.
					SpotTypeList = JSON.parseArray(json, SpotType.class);
					// The detail is requested only after the categories are stored, since
					// refreshUI reads SpotTypeList.
					loadData();
				}

			}
		});
	}

	@SuppressWarnings("deprecation")
	private void refreshUI(ScenicSpot model) {
		scores = model.getSpotGradeMap();

		// Walks the categories in server order and keeps only those the spot has a score for;
		// categories A, B and C with scores for A and C give titles [A, C].
		for (Integer i = 0; i < SpotTypeList.size(); i++) {
			if (scores.get(SpotTypeList.get(i).getId().toString()) != null) {
				titles.add(SpotTypeList.get(i).getName());
				grades.add(scores.get(SpotTypeList.get(i).getId().toString())
						.getGrade().toString());
			}
		}
		gradePager.setAdapter(gradePagerAdapter);
		gradePagerAdapter.notifyDataSetChanged();
		title_type.setText(model.getType());
		pingfen.setText(model.getTotalPointStr());
		// Category names are matched exactly, and an unmatched type leaves the icon unchanged.
		if (model.getType().equals("园林")) {
			fenlei_image.setImageDrawable(getResources().getDrawable(
					R.drawable.yuanlin));
		} else if (model.getType().equals("名人故居")) {
			fenlei_image.setImageDrawable(getResources().getDrawable(
					R.drawable.mingrenguju));
		} else if (model.getType().equals("古镇老街")) {
			fenlei_image.setImageDrawable(getResources().getDrawable(
					R.drawable.guzhenlaojie));
		} else if (model.getType().equals("纪念馆")) {
			fenlei_image.setImageDrawable(getResources().getDrawable(
					R.drawable.jinianguan));
		} else if (model.getType().equals("博物馆")) {
			fenlei_image.setImageDrawable(getResources().getDrawable(
					R.drawable.bowuguan));
		} else if (model.getType().equals("风景")) {
			fenlei_image.setImageDrawable(getResources().getDrawable(
					R.drawable.fengjing));
		}

		// Replaces the path list with the parsed one; notifyDataSetChanged makes the pager read
		// its count again.
		imagePaths = JSON.parseObject(model.getImgs(), ArrayList.class);
		imagePagerAdapter.notifyDataSetChanged();
		gradePager.setAdapter(gradePagerAdapter);
		textview.setText(model.getName());
		textview1.setText(model.getName());
		title_zong.setText(model.getProvince() + "-" + model.getCity());
		title_type.setText(model.getType());

		// Drops literal "null" text and removes the host address, then expands "/upload/$"
		// prefixes back into full addresses on the host.
		String html = model.getIntroduce().replace("null", "")
				.replaceAll("http://travel-app.example", "")
				.replace("/upload/$", "http://travel-app.example/upload/$");

		if (html != null) {
			htmltext.loadData(html, "text/html; charset=UTF-8", null);
		}

	}

	private void initListeners() {
		ViewTreeObserver vto = imagePager.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on the first call so the height is measured only once.
				imagePager.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				// The fade distance is the pager height less 178 pixels, so a 600-pixel pager
				// gives 422.
				imageHeight = imagePager.getHeight() - 128 - 25 - 25;
				// The scroll listener is attached only now, so onScrollChanged never runs before
				// imageHeight is set.
				scrollView.setScrollViewListener(AttractionsInfoActivity.this);
			}
		});
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// At or above the top the bar is fully transparent and the back icon uses the fanhui
		// drawable.
		if (y <= 0) {
			textview.setBackgroundColor(Color.argb(0, 255, 255, 255));
			textview.setAlpha(0);
			close_btn.setImageDrawable(getResources().getDrawable(
					R.drawable.fanhui));
			shadowView.setAlpha(0);
		} else if (y > 0 && y <= imageHeight) {
			// Opacity grows linearly: with imageHeight 422 and y 211 the scale is 0.5, and the
			// background alpha is (int)127.5 = 127.
			float scale = (float) y / imageHeight;
			float alpha = (255 * scale);
			textview.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
			textview.setAlpha(scale);
			shadowView.setAlpha(scale);
		} else {
			// Past the header the bar is opaque and the back icon switches to fanhuihei; between
			// the two ends the icon is left as it was.
			textview.setBackgroundColor(Color.argb(255, 255, 255, 255));
			textview.setAlpha(1f);
			close_btn.setImageDrawable(getResources().getDrawable(
					R.drawable.fanhuihei));
			shadowView.setAlpha(1f);
		}
	}

}
