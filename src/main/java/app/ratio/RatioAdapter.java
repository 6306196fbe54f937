/*
 * Lists the host fragment's ratio options in a RecyclerView, showing either a preset icon or a box
 * scaled to each option's w:h ratio, and highlights one selected row. Binding parses each ratio
 * and caches it in ratios by position. A tap moves the selection, rebinds the old and new rows,
 * copies the option's width and height ratios into the fragment and reapplies its fit layout.
 * Every use of host casts it to FitRatioHost, so another RatioHost implementation fails with
 * ClassCastException.
 */
package app.ratio;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.background.fit.FitRatioHost;
import app.background.fit.model.RatioOption;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import common.utils.LayoutSizes;
import com.solvalor.newpiceditorrepo.ui.fit.FitFragment;

public class RatioAdapter extends RecyclerView.Adapter {
    public RatioHost host;
    public Context context;

    /**
     * A selectedIndex of -1 means no row is highlighted, since positions start at 0; previousIndex
     * holds the selection before the latest tap.
     */
    public int selectedIndex = -1;
    public int previousIndex = -1;

    /**
     * Sized once in the constructor to the option count at that moment and indexed by adapter
     * position.
     */
    public float[] ratios;
    /**
     * Box width in pixels, 25dp converted in onCreateViewHolder; it stays 0 until the first holder
     * is created.
     */
    public int itemWidth;

    public RatioAdapter(RatioHost ratioHost) {
        host = ratioHost;
        ratios = new float[((FitRatioHost) ratioHost).fragment.ratioOptions.size()];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Captured here and reused by onBindViewHolder to load drawables.
        context=viewGroup.getContext();
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.item_ratio_new, viewGroup, false);
        // For example, at a display density of 3 this gives 75 pixels.
        itemWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        return new RatioViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return ((FitRatioHost) host).fragment.ratioOptions.size();
    }
    /**
     * Parses "w:h" into ratios[position]; for example "16:9" gives about 1.778. With no colon the left
     * part is empty and parsing throws; an h of 0 gives Infinity.
     */
    public void applyRatio(String content, int  position){
        char[] array = content.toCharArray();
        int index = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == ':') {
                index = i;
                break;
            }
        }
        float w = Float.parseFloat(content.substring(0, index));
        float h = Float.parseFloat(content.substring(index + 1, content.length()));
        ratios[position] = w / h;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RatioViewHolder ratioViewHolder = (RatioViewHolder) viewHolder;
        RatioOption item = ((FitRatioHost) host).fragment.ratioOptions.get(position);

        ratioViewHolder.text.setText(item.name);


        // Only the selected row gets the blue border; every other row is reset, because recycled
        // holders may still carry an old border.
        if (selectedIndex == position) {
            ratioViewHolder.container.setBackground(context.getResources().getDrawable(R.drawable.border_blue));
        } else {
            ratioViewHolder.container.setBackgroundColor(Color.TRANSPARENT);
        }
        // Both buttons start hidden so a recycled holder shows only what this option needs.
        ratioViewHolder.btn.setVisibility(View.INVISIBLE);
        ratioViewHolder.imvBtn.setVisibility(View.INVISIBLE);

        // Named presets show an icon in imvBtn instead of a ratio box; the name match is exact and
        // case-sensitive.
        if (item.name.equals("Portrait")) {
            ratioViewHolder.imvBtn.setVisibility(View.VISIBLE);
            ratioViewHolder.imvBtn.setBackground(context.getResources().getDrawable(R.drawable.ic_portrait));
        } else if (item.name.equals("Story")) {
            ratioViewHolder.imvBtn.setVisibility(View.VISIBLE);
            ratioViewHolder.imvBtn.setBackground(context.getResources().getDrawable(R.drawable.ic_story));

        } else if (item.name.equals("Facebook")) {
            ratioViewHolder.imvBtn.setVisibility(View.VISIBLE);
            ratioViewHolder.imvBtn.setBackground(context.getResources().getDrawable(R.drawable.ic_fb_ratio));
        } else if (item.name.equals("Pinterest")) {
            ratioViewHolder.imvBtn.setVisibility(View.VISIBLE);
            ratioViewHolder.imvBtn.setBackground(context.getResources().getDrawable(R.drawable.ic_pinterest));
        } else if (item.name.equals("Twitter")) {
            ratioViewHolder.imvBtn.setVisibility(View.VISIBLE);
            ratioViewHolder.imvBtn.setBackground(context.getResources().getDrawable(R.drawable.ic_twitter_ratio));
        } else if (item.name.equals("Youtube")) {
            ratioViewHolder.imvBtn.setVisibility(View.VISIBLE);
            ratioViewHolder.imvBtn.setBackground(context.getResources().getDrawable(R.drawable.ic_youtube));
        } else if(!item.name.equals("0")){
            ratioViewHolder.btn.setVisibility(View.VISIBLE);

            // With no colon index stays 0, the left substring is empty and parseFloat throws
            // NumberFormatException.
            char[] array = item.ratio.toCharArray();
            int index = 0;
            for (int j = 0; j < array.length; j++) {
                if (array[j] == ':') {
                    index = j;
                    break;
                }
            }
            int length = item.ratio.length();
            float w = Float.parseFloat(item.ratio.substring(0, index));
            float h = Float.parseFloat(item.ratio.substring(index + 1, length));

            float ratio = w / h;
            // With itemWidth 75 and "4:5", ratio is 0.8 and the box is 93 pixels tall after 93.75
            // is truncated.
            float boxHeight = itemWidth / ratio;
            ratioViewHolder.btn.getLayoutParams().height = (int) boxHeight;
            ratioViewHolder.btn.getLayoutParams().width = itemWidth;
            this.ratios[position] = ratio;

        }else{
            // "0" marks the free-ratio entry
            ratios[position]=1;
            ratioViewHolder.text.setText("free");
            ratioViewHolder.btn.setBackgroundResource(R.drawable.background_free_ratio);
            return;
        }

        // Reached only for the named presets, whose btn stays invisible; their ratio is parsed and
        // cached by applyRatio instead.
        if (ratioViewHolder.btn.getVisibility() != View.VISIBLE) {


            applyRatio(item.ratio,position);
        }
    }

    /**
     * Returns the first colon's index, or 0 when there is none, the same fallback the inline loops
     * use.
     */
    public final int findSeparatorIndex(String ratioContent) {
        char[] array = ratioContent.toCharArray();
        for (int i = 0; i < array.length; i++) {
            char ch = array[i];
            if (ch == ':') {
                return i;
            }
        }
        return 0;
    }


    public class RatioViewHolder extends RecyclerView.ViewHolder {
        public Button btn;
        public ImageButton imvBtn;
        public TextView text;
        public ConstraintLayout container;


        public RatioViewHolder(View itemView) {
            super(itemView);
            imvBtn = itemView.findViewById(R.id.imvbtn);
            btn = itemView.findViewById(R.id.btn);
            text = itemView.findViewById(R.id.textRatio);
            container = itemView.findViewById(R.id.root);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at tap time, so it reflects moves since the row was bound.
                    int position = getAdapterPosition();
                    FitRatioHost fitHost = (FitRatioHost) host;
                    RatioAdapter adapter = fitHost.fragment.ratioAdapter;
                    int previous = adapter.previousIndex = adapter.selectedIndex;
                    adapter.selectedIndex = position;
                    // Rebinding only the old and new rows moves the border without refreshing the
                    // whole list.
                    adapter.notifyItemChanged(previous);
                    adapter.notifyItemChanged(adapter.selectedIndex);
                    RatioOption option = fitHost.fragment.ratioOptions.get(position);
                    FitFragment fragment = fitHost.fragment;
                    fragment.widthRatio = option.widthRatio;
                    fragment.heightRatio = option.heightRatio;
                    // Runs after both ratios are stored on the fragment, so the apply step sees
                    // the new values.
                    FitFragment.RatioApplier.apply(fragment.fitLayout, LayoutSizes.fitAreaWidth, LayoutSizes.fitAreaHeight);
                }
            });
        }
    }

    /**
     * Marker interface with no methods; this adapter casts every instance to FitRatioHost.
     */
    public interface RatioHost {

    }
}
