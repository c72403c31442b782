/*
 * Builds each pager page from the fragment's packs list, reading that list live for both the count
 * and each page.
 */
package app.blur.cut;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import app.eraser.StickerInfo;
import motion.photo.editor.R;

/**
 * One page per pack, tagged "preview" plus its position: the pack's icon, name and button.
 */
public class TemplatePagerAdapter extends PagerAdapter {
    public final TemplateFragment fragment;

    public TemplatePagerAdapter(TemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.packs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StickerInfo pack = fragment.packs.get(position);
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_template_page, container, false);
        // unlockTemplates uses this tag to find a held page by position and relabel its button.
        page.setTag("preview" + position);
        try {
            InputStream in = container.getContext().getAssets().open(pack.getSourcePath() + "/" + pack.getIconName());
            ((ImageView) page.findViewById(R.id.img_preview)).setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            // The page shows without its icon
        }
        ((TextView) page.findViewById(R.id.txt_preview_name)).setText(pack.getPreviewName());
        TextView button = (TextView) page.findViewById(R.id.txt_preview_download);
        // The label is fixed when the page is built. A later unlock changes it only through the
        // tag lookup in unlockTemplates.
        button.setText(fragment.getLabel(pack));
        button.setOnClickListener(new PreviewClickListener(fragment, position));
        // PagerAdapter leaves adding the page to instantiateItem, so without this line the page
        // would never appear in the pager.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView((View) object);
    }
}
