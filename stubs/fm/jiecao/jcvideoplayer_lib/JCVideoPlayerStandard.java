// Stand-in for the video player: a thumb and a start button; once started it shows the address
// that it plays, and a tap on start starts it.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritia.cx.R;

public class JCVideoPlayerStandard extends FrameLayout implements View.OnClickListener {
    public static final int SCREEN_LAYOUT_NORMAL = 0;

    public ImageView thumbImageView;
    public Button startButton;
    private final TextView mPlayingView;
    private String mUrl;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setId(R.id.thumb);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new Button(context);
        startButton.setId(R.id.start);
        startButton.setText("播放");
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mPlayingView = new TextView(context);
        mPlayingView.setTextColor(Color.WHITE);
        mPlayingView.setBackgroundColor(Color.BLACK);
        mPlayingView.setVisibility(GONE);
        addView(mPlayingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Keeps only the address; screen and the extra objects are ignored, where the library shows
     * the first object as the title.
     */
    public boolean setUp(String url, int screen, Object... objects) {
        mUrl = url;
        return true;
    }

    /**
     * Only shows the address as text; the library starts real playback here.
     */
    public void startVideo() {
        mPlayingView.setText("正在播放 " + mUrl);
        mPlayingView.setVisibility(VISIBLE);
    }

    public void destroy() {
        mPlayingView.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {
        startVideo();
    }
}
