/*
 * Adapts a list of Article objects to row_category views. It reuses a recycled row when one is
 * given and otherwise inflates a new one. It then fills in the title and relative time, shows a
 * placeholder, and starts a background image fetch through this adapter's own BitmapManager.
 */
package com.weltavo.yasmina;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltavo.yasmina.model.Article;

import java.util.List;

public class CategoryListAdapter extends ArrayAdapter<Article> {
    BitmapManager bm = new BitmapManager();

    public CategoryListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public CategoryListAdapter(Context context, int resource, List<Article> items) {
        super(context, resource, items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Article m = getItem(position);
        // Only new rows are inflated. A recycled convertView already has the row_category layout
        // and is just filled in again.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.row_category, null);
        }
        // When the item is null, the view is returned unchanged, so a recycled row keeps the text
        // and image it showed before.
        if (m != null) {
            TextView txtTitle = (TextView) v.findViewById(R.id.txtCatTitle);
            TextView txtDate = (TextView) v.findViewById(R.id.txtCatDate);
            ImageView pic = (ImageView) v.findViewById(R.id.picCatMain);

            // check to see if each individual textview is null.
            // if not, assign some text to it.
            if (txtTitle != null) {
                txtTitle.setText(m.getTitle());
            }
            if (txtDate != null) {
                txtDate.setText(m.getAgoTime());
            }
            if (pic != null) {
                // show the placeholder until the image is fetched
                pic.setImageResource(R.drawable.yasmina_place_holder_black);
                // Setting the placeholder before each fetch keeps a recycled row from showing its
                // previous article's image until the new one arrives.
                bm.fetchBitmapOnThread(m.getImage(), pic, 4);
            }
        }

        return v;
    }
}
