/*
 * Backs a ListView of HistoryItem rows from a caller-supplied list, showing each row's event date,
 * content and, when non-blank, its memo; when a search keyword is set and the empty-message flag
 * is true, every position shows a no-data row echoing the keyword instead. Tapping a row opens a
 * detail dialog whose update, delete and share actions open a date detail screen, delete the
 * record after a confirmation dialog, or send a text chooser. After update or delete the current
 * context is cast to HistoryListener, so the host must implement it. A font picked from stored
 * preferences is loaded once and applied only for Korean or "en" locales.
 */
package history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import altelix.couplefight.R;

import java.util.ArrayList;
import java.util.Locale;

import model.HistoryItem;

import app.db.DateUtils;
import app.db.DebugLog;
import app.db.FightDatabase;
import app.db.IntentFactory;
import app.db.StringUtils;

import db.DbHelper;

public class HistoryAdapter extends BaseAdapter {
    /**
     * Replaced with the parent's context on every getView call; row clicks, dialogs and listener
     * casts use whichever context was stored last.
     */
    Context context;
    ListView listView;
    private ArrayList items;
    /**
     * Set by loadFont; stays null when the stored index is outside 0 to 4.
     */
    Typeface typeface = null;
    /**
     * Locale string such as "ko_KR" or "en_US" from getLocaleName, checked before every font
     * assignment.
     */
    String language = "";
    String keyword;
    Boolean showEmptyMessage;
    /**
     * Kept as a field only so the catch block in deleteItem can close a database that was opened
     * before the failure.
     */
    private SQLiteDatabase database;
    SharedPreferences preferences;
    int fontIndex;

    /**
     * The context must be assigned before loadFont runs, because loadFont reads assets through the
     * context field.
     */
    public HistoryAdapter(final ListView listView, Context context, ArrayList items,String keyword , Boolean showEmptyMessage) {
        this.keyword = keyword;
        this.listView = listView;
        this.context = context;
        this.items = items;
        this.showEmptyMessage = showEmptyMessage;

        language = getLocaleName();

        preferences  = context.getSharedPreferences("sp_cf", Context.MODE_PRIVATE);
        // A missing "nFontRadio" entry yields 0, which selects the first font in loadFont.
        fontIndex = this.preferences.getInt("nFontRadio", 0);
        typeface = loadFont(fontIndex);
    }

    /**
     * Parses the given date string and reformats it through DateUtils, then opens the date detail
     * screen with that value as TARGET_DATE and TYPE "SEARCH"; a parse or format failure in
     * DateUtils propagates to the click handler.
     */
    private void startReminder(String eventDate){
        DebugLog.log("minjae", "date " + eventDate);
        String targetDate = DateUtils.formatDate(DateUtils.parseDate(eventDate));
        DebugLog.log("minjae", "reminderDate " + targetDate);
        Intent intent = IntentFactory.dateDetailScreen(context);
        intent.putExtra("TARGET_DATE",  targetDate);
        intent.putExtra("TYPE",  "SEARCH");
        context.startActivity(intent);
    }

    /**
     * Opens a new writable database for each call, deletes the row with the given id and closes
     * it; any exception is swallowed after closing the database if it exists, so callers get no
     * signal that the delete failed.
     */
    final void deleteItem(int id) {
        try{
            DbHelper dbHelper = new DbHelper(context);
            database = dbHelper.getWritableDatabase();
            FightDatabase.deleteById(database , id);
            database.close();
        }catch (Exception e){
            if(database !=null){
                database.close();
            }
        }
    }

    /**
     * Returns Locale.getDefault().toString(); on a null locale or an exception it returns the
     * literal "null", which matches none of the font checks, so no custom font is applied.
     */
    private String getLocaleName(){
        String name = "null";
        try{
            if(null ==  Locale.getDefault()){
                return "null";
            }else{
                name =  Locale.getDefault().toString();
            }
        }catch(Exception e){
        }

        return name;
    }

    /**
     * Builds an untitled dialog with a transparent window background; each action button's
     * listener captures both the dialog and the item, so the item stays bound to the dialog it
     * opened.
     */
    private void showDetailDialog(final HistoryItem vo) {
        final Dialog detailDialog = new Dialog(context);
        detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        detailDialog.setContentView(R.layout.activity_hist_detail_dialog);
        detailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        DebugLog.log(DateUtils.class.getSimpleName(),"showSetingDialog() vo.getEventDate() : " + vo.getEventDate());
        final TextView deleteText = (TextView) detailDialog.findViewById(R.id.deleteTxt);
        final TextView updateText = (TextView) detailDialog.findViewById(R.id.updateTxt);
        final TextView shareText = (TextView) detailDialog.findViewById(R.id.shareTxt);

        applyFontToView(deleteText);
        applyFontToView(updateText);
        applyFontToView(shareText);

        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateText.setBackgroundResource(R.drawable.btn_main_selector);
                // The host is notified only after the detail screen is launched and this dialog is
                // dismissed.
                startReminder(vo.getDate());
                detailDialog.dismiss();

                ((HistoryListener) context).onUpdated();
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail dialog stays open behind the confirmation dialog and is dismissed
                // only if the user confirms.
                deleteText.setBackgroundResource(R.drawable.btn_main_selector);

                // Any exception while building the confirmation dialog is swallowed, so no dialog
                // appears and nothing is deleted.
                try {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.activity_question_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    String titleTxt = context.getResources().getString(R.string.txt_11);

                    TextView txtContent = (TextView) dialog.findViewById(R.id.txtContent);
                    TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

                    txtTitle.setText(titleTxt);
                    txtContent.setText(context.getResources().getString(R.string.input_2));

                    Button closeButton = (Button) dialog.findViewById(R.id.buttonCancel);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.buttonCancel:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                    Button btnConfirm = (Button) dialog.findViewById(R.id.buttonConfirm);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.buttonConfirm:
                                    // Deletes before notifying the host, so onDeleted runs after
                                    // the database row is gone; both dialogs are then dismissed.
                                    deleteItem(vo.getId());

                                    ((HistoryListener) context).onDeleted();

                                    dialog.dismiss();
                                    detailDialog.dismiss();

                                    break;
                            }
                        }
                    });

                    applyFontToView(txtContent);
                    applyFontToView(txtTitle);
                    applyFontToButton(btnConfirm);
                    applyFontToButton(closeButton);

                    dialog.show();
                } catch (Exception e) {
                }
            }
        });

        Button btnClose = (Button) detailDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnClose:
                        detailDialog.dismiss();
                        break;
                }
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareText.setBackgroundResource(R.drawable.btn_main_selector);
                // Produces, for example, "'<eventDate>'\n<content>'\n[<txt_23 text>]<memo>", a
                // null memo appending the text "null".
                String message = "'" + vo.getEventDate() +"'" + "\n"+
                        vo.getContent() + "'\n" + "[" +context.getResources().getString(R.string.txt_23)+ "]"
                        + vo.getMemo() ;
                DebugLog.log("minjae", "message " + message);
                Intent txtIntent =new Intent (Intent.ACTION_SEND);
                txtIntent.setType("text/html");
                txtIntent.putExtra(Intent.EXTRA_TEXT, message);
                // The chooser is titled with the share string resource; the detail dialog closes
                // right after it launches.
                context.startActivity(Intent.createChooser(txtIntent ,context.getResources().getString(R.string.share)));
                detailDialog.dismiss();
            }
        });

        detailDialog.show();
    }

    /**
     * Appends only when the list exists; the ListView shows the new row only after
     * notifyDataSetChanged is called on this adapter.
     */
    public void addItem(String content, int type, int id, String eventDate, String date, int hour, String memo) {
        HistoryItem item = new HistoryItem(content, type, id, eventDate, date, hour, memo);
        if (items != null) {
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; the count is the list size even when every row is drawn
        // as the no-data layout.
        int count  = 0;
        try{
            if(items != null){
                count = items.size();
            }
        }catch (Exception e) {

        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Refreshes the stored context on each call so later dialogs and casts use the list's
        // current context.
        context = parent.getContext();
        // Inflates a fresh no-data view each time without reusing convertView; a keyword of love
        // is shown as "love" in quotes.
        if (!StringUtils.isEmpty(keyword) && showEmptyMessage) {
            DebugLog.log("minjae", "================== ListViewAdapter : itemList == null || itemList.size() < 1 ");
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_list_no_data_layout, parent, false);
            TextView searchText = (TextView) convertView.findViewById(R.id.searchText);
            TextView msgText = (TextView) convertView.findViewById(R.id.msgText);

            applyFontToView(searchText);
            applyFontToView(msgText);

            searchText.setText("\"" + keyword + "\"");
            return convertView;

        }

        // This class sets keyword and showEmptyMessage only in the constructor, so within one
        // adapter a recycled view is always a normal list row here.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_list_layout, parent, false);
        }
        LinearLayout listLayout = (LinearLayout) convertView.findViewById(R.id.listLayout);

        TextView dateTitleText = (TextView) convertView.findViewById(R.id.dateTitleText);
        TextView mainText = (TextView) convertView.findViewById(R.id.mainTxt);
        TextView mgText = (TextView) convertView.findViewById(R.id.mg_text);
        LinearLayout middleGLayout = (LinearLayout) convertView.findViewById(R.id.middle_ground_layout);

        // Captured as final so the click listener opens the dialog for the item this row was bound
        // to.
        final HistoryItem item = (HistoryItem) items.get(position);

        listLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skips the dialog once the activity is finishing; the cast assumes the parent's
                // context is an Activity.
                if(context != null && !((Activity) context).isFinishing()) {
                    showDetailDialog(item);
                }
            }
        });


        dateTitleText.setText(item.getEventDate());
        mainText.setText(item.getContent());

        // A memo of only spaces counts as empty; the section is hidden explicitly because a
        // recycled row may still be visible from an earlier item.
        if (item.getMemo() != null && item.getMemo().trim().length() > 0) {
            mgText.setText(item.getMemo());
            middleGLayout.setVisibility(View.VISIBLE);
        } else {
            middleGLayout.setVisibility(View.GONE);
        }

        applyFontToView(dateTitleText);
        applyFontToView(mainText);
        applyFontToView(mgText);

        return convertView;
    }


    /**
     * The custom font is applied only for the locale strings "ko" and "ko_KR" or any string
     * containing "en", such as "en_US"; other locales keep the button's default typeface.
     */
    public void applyFontToButton(final Button button) {
        if ("ko".equals(language) || "ko_KR".equals(language) || language.contains("en")) {
            button.setTypeface(typeface);
        }
    }

    public void applyFontToView(final TextView textView){
        if ("ko".equals(language) || "ko_KR".equals(language) || language.contains("en")) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Maps indices 0 to 4 to bundled asset fonts, sets the field as a side effect and returns it;
     * any other index leaves the previous value unchanged.
     */
    public Typeface loadFont(int index) {

        switch (index) {
            case 0:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BMJUA_ttf.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BMDOHYEON_ttf.ttf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BMHANNA_11yrs_ttf.ttf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BMKIRANGHAERANG-TTF.ttf");
                break;
            case 4:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BMYEONSUNG_ttf.ttf");
                break;
        }

        return typeface;
    }

}
