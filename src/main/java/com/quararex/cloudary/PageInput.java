/*
 * Shows an input dialog for a bookshelf category name, and switches its title to the rename text
 * when the intent carries category_rename = 1. The edit box gets the input filter from Utils. The
 * confirm and cancel buttons are handed to PageInputConfirmListener and PageInputCancelListener,
 * and categoryExists checks a name against the current user's categories.
 */
package com.quararex.cloudary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.cloudary.basetype.Classification;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.shelf.BookShelfDao;

import java.util.ArrayList;

import unnamed.Utils;

public class PageInput extends Activity {

    private Button deleteButton;

    private Button cancelButton;

    private TextView titleView;

    TextView deleteContent;
    EditText categoryEdit;

    private Toast toast = null;

    /**
     * Compares the name case-insensitively against every category stored for the current sdid,
     * skipping null entries; "Novels" matches an existing "novels".
     */
    static boolean categoryExists(String name) {
        ArrayList categories = BookShelfDao.getCategories(UserAccount.getSdid());
        int size = categories.size();
        for (int i = 0; i < size; i++) {
            Classification category = (Classification) categories.get(i);
            if (category != null && category.name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_input);
        Intent intent = getIntent();
        int isRenameCategory = intent.getIntExtra("category_rename", 0);
        titleView = (TextView) findViewById(R.id.input_title);
        if (isRenameCategory == 1) {
            titleView.setText(R.string.dialog_txt_category_rename);
        }

        // One empty short toast is made up front and kept in a field for later use.
        this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        deleteButton = (Button) findViewById(R.id.book_shelf_btn_del);
        cancelButton = (Button) findViewById(R.id.book_shelf_btn_cancel);
        // 内容
        deleteContent = (TextView) findViewById(R.id.txt_del_content);
        categoryEdit = (EditText) findViewById(R.id.category_edit);

        Utils.applyInputFilter(categoryEdit);

        deleteButton.setOnClickListener(new PageInputConfirmListener(this));
        cancelButton.setOnClickListener(new PageInputCancelListener(this));

    }

}
