/*
 * Full-screen image viewer. A ViewPager pages through the PhotoEntity list passed in the launch
 * intent, starting at a given index, with a row of dot indicators when there are two or more
 * images. Each page downloads its file through Glide and reads the MIME type from the file header.
 * GIFs go to a PhotoView; other images go to a SubsamplingScaleImageView whose scale type depends
 * on the entity's declared width and height. Tapping the image or the loading view closes the
 * screen. getExtraData must run before initPagerData, since the adapter and indicators read
 * entities and startingPosition.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.CommonUtil;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PagerActivity extends BaseActivity {

    private ViewPager mPager;
    /**
     * Intent keys written by start and read back by getExtraData.
     */
    private static final String EXTRA_URLS = "extra_urls";
    private static final String EXTRA_POSITION = "extra_position";
    private int startingPosition;
    private ArrayList<PhotoEntity> entities;
    private LinearLayout mIndicate;

    /**
     * Opaque ARGB colours for the selected and unselected indicator dots.
     */
    private static final int COLOR_SELECTED = 0xffffffff;
    private static final int COLOR_NORMAL = 0xff999999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pager);
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicate = findViewById(R.id.ll_indicate);
        getExtraData();
        initPagerData();
        initListener();
        // Swipe-back is switched off for this screen, so horizontal swipes only move the pager.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false);
    }

    private void initListener() {
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchIndicate(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Repaints every dot: the selected colour at position, the normal colour elsewhere. It relies
     * on mIndicate holding one child per entity, which initIndicates builds only for two or more
     * entities.
     */
    private void switchIndicate(int position) {
        for (int i = 0; i < entities.size(); i++) {
            if (i == position) {
                mIndicate.getChildAt(i).findViewById(R.id.iv_indicate).setBackgroundDrawable(getIndicateBg(COLOR_SELECTED));
            } else {
                mIndicate.getChildAt(i).findViewById(R.id.iv_indicate).setBackgroundDrawable(getIndicateBg(COLOR_NORMAL));
            }
        }
    }

    private void initPagerData() {
        List<ImageView> view = new LinkedList<>();
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero pages instead of an exception.
                return entities == null ? 0 : entities.size();
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Kept final so the asynchronous Glide callbacks below can read the declared width
                // and height.
                final PhotoEntity entity = entities.get(position);
                View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager, container, false);
                final SubsamplingScaleImageView commonPiv = inflate.findViewById(R.id.common_piv);
                final PhotoView gifPiv = inflate.findViewById(R.id.gif_piv);
                final LoadingView mLoadingView = inflate.findViewById(R.id.loading_view);
                // The loading view stays up until one of the Glide callbacks dismisses it.
                mLoadingView.show();
                // download() fetches the raw file rather than a decoded image, so the type can be
                // read from its header and the same file handed to whichever view fits.
                Glide.with(PagerActivity.this)
                        .download(entities.get(position).url)
                        .into(new SimpleTarget<File>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                commonPiv.setVisibility(View.GONE);
                                gifPiv.setVisibility(View.GONE);
                                ToastUtil.show(container.getContext(), "加载失败");
                                mLoadingView.dismiss();

                            }

                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                mLoadingView.dismiss();
                                // An empty or null MIME type means BitmapFactory could not
                                // recognise the file, which is handled like a failed download.
                                String type = getType(resource.getAbsolutePath());
                                if (TextUtils.isEmpty(type)) {
                                    commonPiv.setVisibility(View.GONE);
                                    gifPiv.setVisibility(View.GONE);
                                    ToastUtil.show(container.getContext(), "加载失败");
                                } else {
                                    // A substring match on the lower-cased MIME type, so
                                    // "image/gif" takes the PhotoView path.
                                    if (type.toLowerCase().contains("gif")) {
                                        commonPiv.setVisibility(View.GONE);
                                        gifPiv.setVisibility(View.VISIBLE);
                                        // Each callback dismisses the loading view again and
                                        // returns false, which lets Glide still apply the result
                                        // or the error to the target itself.
                                        RequestListener listener = new RequestListener() {

                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                                mLoadingView.dismiss();
                                                ToastUtil.show(container.getContext(), "加载失败");
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                mLoadingView.dismiss();
                                                return false;
                                            }
                                        };
                                        ImageLoader.loadGifFile(gifPiv, resource,
                                                R.drawable.bg_video_place_holder, listener);
                                        gifPiv.setOnViewTapListener((view1, x, y) -> finish());
                                    } else {
                                        commonPiv.setVisibility(View.VISIBLE);
                                        gifPiv.setVisibility(View.GONE);
                                        // Without usable dimensions the image is simply fitted
                                        // inside the view.
                                        if(entity.isWHIllegal()){
                                            commonPiv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                                        }else {
                                            // These parses rely on isWHIllegal having already
                                            // rejected null, empty, "0" and strings that
                                            // CommonUtil.canParseInt refuses.
                                            int height = Integer.valueOf(entity.height);
                                            int width = Integer.valueOf(entity.width);
                                            // Integer division: an image counts as long when half
                                            // its height exceeds its width. Example: width 1080
                                            // and height 2400 give 1200 > 1080, so it is laid out
                                            // from its start edge instead of centred.
                                            if ((height / 2) > width) {
//                            图片过长
                                                commonPiv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);

                                            } else {
                                                commonPiv.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                                            }
                                        }
                                        // Zoom is limited to between 1x and 10x.
                                        commonPiv.setMinScale(1);
                                        commonPiv.setMaxScale(10);
                                        commonPiv.setImage(ImageSource.uri(resource.getAbsolutePath()));
                                        commonPiv.setOnClickListener(view1 -> finish());
                                    }
                                }

                            }
                        });
                // The page view is added at once, before the download finishes; the same view is
                // returned as the page key that isViewFromObject compares.
                container.addView(inflate);
                // Tapping the loading view closes the screen too, including while a download is
                // still running.
                mLoadingView.setOnClickListener((View v) -> {
                    PagerActivity.this.finish();
                });
                return inflate;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position,
                                    @NonNull Object object) {
                // Removes the view that instantiateItem returned for this page.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }
        });

        // An index past the end is ignored and the pager stays on its first page.
        if (startingPosition < entities.size()) {
            mPager.setCurrentItem(startingPosition);
        }
        initIndicates();
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixels are allocated. outMimeType stays null
     * when the file is not a recognised image.
     */
    private String getType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType;
    }

    /**
     * The start index defaults to 0 when the intent has none.
     */
    private void getExtraData() {
        if (getIntent() != null) {
            entities = ((ArrayList<PhotoEntity>) getIntent().getSerializableExtra(EXTRA_URLS));
            startingPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        }
    }

    private void initIndicates() {
        // A single image gets no dots. The row is cleared first, so a repeated call does not
        // duplicate children.
        if (entities.size() > 1) {
            mIndicate.removeAllViews();
            for (int i = 0; i < entities.size(); i++) {
                View view = LayoutInflater.from(PagerActivity.this).inflate(R.layout.item_banner_indicates, null);
                ImageView imageView = view.findViewById(R.id.iv_indicate);
                if (i == startingPosition) {
                    imageView.setBackground(getIndicateBg(COLOR_SELECTED));
                } else {
                    imageView.setBackground(getIndicateBg(COLOR_NORMAL));
                }
                mIndicate.addView(view);
                mIndicate.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes an ARGB colour value, not a resource id, and returns a 6 dp oval filled with it.
     */
    private Drawable getIndicateBg(int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(FSScreen.dip2px(6), FSScreen.dip2px(6));
        drawable.setColor(colorRes);
        return drawable;
    }


    /**
     * The list travels as a Serializable extra, which works because PhotoEntity implements
     * Serializable.
     */
    public static void start(Context context, ArrayList<PhotoEntity> bannerEntities, int position) {
        Intent intent = new Intent(context, PagerActivity.class);
        intent.putExtra(EXTRA_URLS, bannerEntities);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * Width and height are kept as strings from the caller and only parsed after isWHIllegal
     * passes.
     */
    public static class PhotoEntity implements Serializable{
        public String url,width,height;
        public boolean isWHIllegal(){
            // True when either dimension is null, empty, exactly "0", or refused by
            // CommonUtil.canParseInt. For example, width "0" or height "abc" makes the viewer fall
            // back to centre-inside.
            return width == null ||height == null ||TextUtils.isEmpty(width) || TextUtils.isEmpty(height) ||
                    TextUtils.equals(width,"0") || TextUtils.equals(height,"0") ||
                    !CommonUtil.canParseInt(width) ||!CommonUtil.canParseInt(height);
        }

        public PhotoEntity(String url, String width, String height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }
}
