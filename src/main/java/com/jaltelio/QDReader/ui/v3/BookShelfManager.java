/*
 * Manages bookshelf categories: lists them as rows with edit and delete controls, adds new ones,
 * and saves renamed ones in an edit mode. The `categories` list is filled through loadCategories,
 * which submits a CategoryLoadTask, and rebuildCategoryList turns that list into rows that the
 * listener, handler and task classes reach through the static accessors. Adding inserts a row into
 * the "category" table and reloads, while Send checks every name before saving each one through
 * BookStore.saveCategory. Edit mode is held in `editing` together with the Send/Edit button
 * visibility, and the Back key leaves edit mode before it closes the screen. Deleting is refused
 * for a category that still holds books and is otherwise confirmed in a dialog.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.data.db.DatabaseAccess;
import com.jaltelio.QDReader.model.CategoryItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BookShelfManager extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    private Button addNewBtn;
    private CategoryItem category;
    private Button addBtn;
    private LayoutInflater inflater;
    private EditText addText;
    private LinearLayout container;
    /**
     * Set to this same instance in onCreate; getStringById and the toasts read through it, so no
     * string lookup may happen before onCreate assigns it.
     */
    BookShelfManager activity;
    /**
     * Raw list of CategoryItem that nothing in this class assigns; rebuildCategoryList and both
     * validation loops in onClick iterate it without a null check, so it must be filled before
     * they run.
     */
    ArrayList categories;
    private TextView nameView;
    /**
     * True from an Edit click until Send saves or Back cancels; onKeyDown uses it to choose
     * between leaving edit mode and finishing.
     */
    private boolean editing = false;
    private HashMap cache = new HashMap();
    private int editPosition = -1;
    Handler handler = new ShelfHandler(this);

    // Accessors used by the listener, handler and task classes of this screen
    static Button getAddNewBtn(BookShelfManager manager)
    {
        return manager.addNewBtn;
    }

    static Button getAddBtn(BookShelfManager manager)
    {
        return manager.addBtn;
    }

    static EditText getAddText(BookShelfManager manager)
    {
        return manager.addText;
    }

    /**
     * Exposes the private getStringById to the helper classes of this screen.
     */
    static String getStringFor(BookShelfManager manager, int resId)
    {
        return manager.getStringById(resId);
    }

    static void refreshCategoryList(BookShelfManager manager)
    {
        manager.rebuildCategoryList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.bookshelf_manager);
        container = (LinearLayout) findViewById(R.id.layoutContainer);
        inflater = LayoutInflater.from(this);
        getWindow().clearFlags(131072);
        addText = (EditText) findViewById(R.id.bookshelf_shelf_add_text);
        addNewBtn = (Button) findViewById(R.id.addNewBtn);
        addText.setOnEditorActionListener(new ShelfEditorActionListener(this));
        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(addText.getWindowToken(), 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);
        findViewById(R.id.btnEdit).setOnClickListener(this);
        addBtn = (Button) findViewById(R.id.bookshelf_shelf_add);
        addBtn.setOnClickListener(this);
        addNewBtn.setOnClickListener(this);
        // Called last, after every view and listener is bound, so the load result finds the views
        // it needs.
        loadCategories();
    }

    /**
     * Clears the container and inflates one row per category. The edit image's tag is a holder
     * with the row index and the bianji string, and the delete image's tag is the index as an
     * Integer; with three categories the delete tags are 0, 1 and 2, in list order.
     */
    private void rebuildCategoryList()
    {
        if (container != null)
        {
            container.removeAllViews();
        }
        for (int i = 0; i < categories.size(); i++)
        {
            CategoryItemHolder holder = new CategoryItemHolder(this, (byte) 0);
            holder.position = i;
            holder.name = getStringById(R.string.bianji);
            // Inflated with a null parent; each row is then added to the container at the end of
            // the loop.
            RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.bookshelf_manager_item, null);
            TextView nameText = (TextView) row.findViewById(R.id.shelf_category_name);
            EditText nameEdit = (EditText) row.findViewById(R.id.shelf_category_name_edit);
            ImageView deleteImage = (ImageView) row.findViewById(R.id.shelf_category_delete);
            ImageView editImage = (ImageView) row.findViewById(R.id.editNameImg);
            nameText.setText(((CategoryItem) categories.get(i)).name);
            editImage.setTag(holder);
            deleteImage.setTag(Integer.valueOf(i));
            deleteImage.setOnClickListener(new DeleteCategoryClickListener(this));
            editImage.setOnClickListener(new EditCategoryClickListener(this, nameText, nameEdit, editImage));
            container.addView(row);
        }
    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnBack:
                finish();
                break;
            // Send copies the edited text into `category` when both it and nameView are set, then
            // checks every name. The first empty or over-long name shows a toast and returns
            // before any save, so either all categories are saved or none are. For names "Novels"
            // and "  " the second fails, nothing is saved and edit mode stays on.
            case R.id.btnSend:
                if (category != null && nameView != null)
                {
                    category.name = nameView.getText().toString().trim();
                }
                for (Iterator iterator = categories.iterator(); iterator.hasNext();)
                {
                    CategoryItem item = (CategoryItem) iterator.next();
                    if (item.name.trim().length() == 0)
                    {
                        ToastHelper.showToast(activity, getStringById(R.string.fenleiming_buneng_weikong), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (item.name.trim().length() > 10)
                    {
                        ToastHelper.showToast(activity, getStringById(R.string.fenleiming_chang_shuru), Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // Reached only when every trimmed name is 1 to 10 characters long; each item is
                // saved, then edit mode ends and the list is reloaded.
                for (Object item : categories)
                {
                    BookStore.saveCategory((CategoryItem) item);
                }
                editing = false;
                // Send is hidden and Edit shown again.
                findViewById(R.id.btnSend).setVisibility(View.GONE);
                findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
                loadCategories();
                break;
            case R.id.btnEdit:
                editing = true;
                findViewById(R.id.btnSend).setVisibility(View.VISIBLE);
                findViewById(R.id.btnEdit).setVisibility(View.GONE);
                break;
            // `j` becomes 1 only when a new category was inserted, and only then is the row list
            // rebuilt. A trimmed input of " Comics " (6 characters) passes, an empty one or one of
            // 11 characters is rejected with a toast.
            case R.id.bookshelf_shelf_add:
                int j;
                if (addText.getText().toString().trim().length() == 0)
                {
                    ToastHelper.showToast(this, getStringById(R.string.qing_shuru_fenzuming), Toast.LENGTH_SHORT);
                    j = 0;
                } else if (addText.getText().toString().trim().length() <= 10)
                {
                    boolean duplicate = false;
                    // Trimmed string match against existing names. The first match stops the scan,
                    // and nothing is inserted.
                    for (Iterator iteratorx = categories.iterator(); iteratorx.hasNext();)
                    {
                        CategoryItem existing = (CategoryItem) iteratorx.next();
                        if (addText.getText().toString().trim().equals(existing.name.trim()))
                        {
                            Toast.makeText(this, "分组名不能重名", Toast.LENGTH_LONG).show();
                            duplicate = true;
                            break;
                        }
                    }
                    if (duplicate)
                    {
                        j = 0;
                    } else
                    {
                        CategoryItem item = new CategoryItem();
                        item.createTime = System.currentTimeMillis();
                        item.name = addText.getText().toString().trim();

                        ContentValues cv = item.toContentValues();
                        // The "Id" entry is dropped from the values of the new, unsaved item, so
                        // the insert gives no id of its own for the row.
                        cv.remove("Id");
                        DatabaseAccess.getDatabase().insert("category", cv);
                        loadCategories();
                        ToastHelper.showToast(this, getStringById(R.string.yi_tianjia), Toast.LENGTH_SHORT);
                        trackEvent("BooksView", "", "", "AddCategoryItem", "", StatConfig.categoryStatName);
                        addText.setText("");
                        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(addText.getWindowToken(), 0);
                        j = 1;
                    }
                } else
                {
                    ToastHelper.showToast(this, getStringById(R.string.fenleiming_chang_shuru), Toast.LENGTH_SHORT);
                    j = 0;
                }
                if (j != 0)
                {
                    rebuildCategoryList();
                }
                // Set after every add attempt, including rejected input and duplicates.
                StatConfig.refreshFlag = true;
                break;
            // Rebuilds the rows, then swaps the add-new button for the text field and Add button.
            case R.id.addNewBtn:
                rebuildCategoryList();
                addNewBtn.setVisibility(View.GONE);
                addText.setVisibility(View.VISIBLE);
                addBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed. In edit mode it leaves edit mode and reloads the categories
        // instead of saving, so in-memory edits that were not sent are dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (editing)
            {
                editing = false;
                findViewById(R.id.btnSend).setVisibility(View.GONE);
                findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
                loadCategories();
            } else
            {
                finish();
            }
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Each call submits a new CategoryLoadTask; it is called at start, after a save, after an add
     * and when edit mode is cancelled.
     */
    public final void loadCategories()
    {
        submitTask(new CategoryLoadTask(this));
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
    }

    /**
     * The isFinishing check runs both before and after the strings are built, and no dialog is
     * shown if the activity is finishing. A category with bookCount above 0 gets a toast and no
     * dialog. The message puts the category name between two strings, and the negative button has
     * a null listener.
     */
    public final void confirmDeleteCategory(CategoryItem item)
    {
        if (isFinishing())
        {
            return;
        }
        if (item.bookCount > 0)
        {
            ToastHelper.showToast(activity, getStringById(R.string.gaifenlei_bucunzai_wufashanchu), Toast.LENGTH_SHORT);
            return;
        }
        String title = getStringById(R.string.shancu_dangqian_fenlei);
        String message = (new StringBuilder()).append(getStringById(R.string.zhende_yaoshanchu_fenlei)).append(item.name).append(getStringById(R.string.ma_wenhao)).toString();
        DeleteConfirmListener confirmListener = new DeleteConfirmListener(this, item);
        if (isFinishing())
        {
            return;
        } else
        {
            (new AlertDialogBuilder(this)).setTitle(title).setMessage(message).setPositiveButton(getStringById(R.string.queren), confirmListener).setNegativeButton(getStringById(R.string.quxiao), null).show();
            return;
        }
    }

    /**
     * Reads through the `activity` field, which is null until onCreate assigns it.
     */
    private String getStringById(int resId)
    {
        return activity.getString(resId);
    }


}
