/*
 * Supplies rows for a list of font file names, each row showing the name drawn in the font it
 * names. getItem returns null and getItemId returns 0, so selection code has to work from the
 * position.
 */
package will.soft.Util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quataza.doubleexposureblendmephotoeditor.R;

public class Will_Soft_FontAdapter extends BaseAdapter {

    private Context mContext;
    String font[];

    public Will_Soft_FontAdapter(String[] s, Context c) {
        this.font = s;
        mContext = c;
    }

    public int getCount() {
        return this.font.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // Inflate a new text row showing the font name in its own typeface
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = new View(mContext);
        if (convertView == null) {
            row = inflater.inflate(R.layout.text_row, null);
        }
        row = inflater.inflate(R.layout.text_row, null);

        TextView textView = (TextView) row.findViewById(R.id.ctext);
        textView.setText(font[position]);
        // The path is built from the name, so each entry must be a file directly under the assets
        // fonts folder; the typeface is loaded again on every call.
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + font[position]);
        textView.setTypeface(custom_font);
        return row;
    }


}
