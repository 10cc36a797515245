/*
 * Lets the user choose how posts are saved. The three radio buttons map to 'false', 'true' or
 * 'list' in the savePost row of ftmGRAM_Settings, and only the third shows a multi-select list of
 * categories. On creation, readDatePage restores the radio choice, loads the saved category IDs
 * into downloadCategoryIDs, builds myList from the category tree and checks the matching rows.
 * Save writes the chosen value. For 'list' it also replaces ftmGRAM_Categorise_Download with the
 * IDs at the list's checked positions, then closes the screen.
 */
package com.valrezo.fetratgram;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class settings_save extends AppCompatActivity {
    globals global;
    Button btn_save, btn_back;
    /**
     * Flattened category tree in depth-first order. It backs the adapter, so a ListView position
     * indexes straight into this list.
     */
    ArrayList<categories_checklist> myList = new ArrayList<categories_checklist>();
    /**
     * Category IDs read from ftmGRAM_Categorise_Download, kept as strings and compared after
     * trimming against each category's ID column.
     */
    ArrayList<String> downloadCategoryIDs = new ArrayList<String>();
    /**
     * Replaced by a new item for every category row in initListViewData.
     */
    categories_checklist checklistItem = new categories_checklist(1, "admin", false);
    RadioButton sav_1, sav_2, sav_3;
    private ListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_save);

        listView = (ListView) findViewById(R.id.listsvz);
        // Multiple-choice mode makes the ListView track checked positions itself; the save handler
        // reads them back with getCheckedItemPositions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        sav_1 = findViewById(R.id.sav1);
        sav_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category list only matters for the 'list' mode, so the other two choices
                // hide it.
                listView.setVisibility(View.GONE);
            }
        });
        sav_2 = findViewById(R.id.sav2);
        sav_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.GONE);
            }
        });
        sav_3 = findViewById(R.id.sav3);
        sav_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(View.VISIBLE);
            }
        });

        // Must run after the radio buttons and listView are bound, because it sets their checked
        // state and visibility.
        readDatePage();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the root view of each sv_check_list row is a CheckedTextView.
                CheckedTextView v = (CheckedTextView) view;
                boolean currentCheck = v.isChecked();
                // getItemAtPosition returns the myList element behind the clicked row.
                categories_checklist category = (categories_checklist) listView.getItemAtPosition(position);
                category.setActive(!currentCheck);
            }
        });


        btn_save = findViewById(R.id.btnSave);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globals global = settings_save.this.global;
                SQLiteDatabase mydb = settings_save.this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
                // The radio buttons are tested in order. If none is checked, nothing is written,
                // but the screen still closes.
                if (sav_1.isChecked()) {
                    mydb.execSQL("UPDATE ftmGRAM_Settings SET VALUE = 'false' " + "WHERE Name = 'savePost'");
                } else if (sav_2.isChecked()) {
                    mydb.execSQL("UPDATE ftmGRAM_Settings SET VALUE = 'true' " + "WHERE Name = 'savePost'");
                } else if (sav_3.isChecked()) {
                    mydb.execSQL("UPDATE ftmGRAM_Settings SET VALUE = 'list' " + "WHERE Name = 'savePost'");
                    // Emptying the table first makes it hold exactly the current selection after
                    // the inserts.
                    mydb.execSQL("Delete FROM ftmGRAM_Categorise_Download");
                    SparseBooleanArray sp = listView.getCheckedItemPositions();
                    // The array can also hold positions that were checked and later unchecked,
                    // stored as false, so valueAt is tested before inserting.
                    for (int i = 0; i < sp.size(); i++) {
                        if (sp.valueAt(i)) {
                            // keyAt gives the list position. For example, with rows 0 and 3
                            // checked, the IDs of myList.get(0) and myList.get(3) are inserted.
                            categories_checklist category = (categories_checklist) listView.getItemAtPosition(sp.keyAt(i));
                            category.getcatID();
                            mydb.execSQL("INSERT INTO ftmGRAM_Categorise_Download VALUES ('" + category.getcatID() + "')");
                        }
                    }
                }
                settings_save.this.finish();
            }
        });//end btn save

        btn_back = findViewById(R.id.btnback);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings_save.this.finish();
            }//end onClick
        });//end btn back
    }

    /**
     * Builds myList depth-first. For each category whose ParentID equals parentID, it adds an item
     * indented by tab copies of two tab characters, then recurses with that category's ID and tab
     * + 1. A root category is unindented, its child gets two tabs and a grandchild four. Recursion
     * stops at categories that have no children.
     */
    private void initListViewData(int parentID, int tab) {
        try {
            SQLiteDatabase mydb = this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
            Cursor allrows = mydb.rawQuery("SELECT * FROM ftmGRAM_Categories WHERE ParentID = " + parentID, null);

            if (allrows.moveToFirst()) {
                do {
                    String tab_str = "";
                    boolean chk = false;

                    for (int i = 0; i < tab; i++)
                        tab_str = tab_str + "\t\t";

                    // Scans every saved ID. A duplicate only sets chk to true again.
                    for (int b = 0; b < downloadCategoryIDs.size(); b++) {
                        if (downloadCategoryIDs.get(b).trim().equals(allrows.getString(allrows.getColumnIndex("ID")))) {
                            chk = true;
                        }
                    }

                    // Column 0 is read as the category ID and column 2 as its display name, so the
                    // item depends on the table's column order.
                    checklistItem = new categories_checklist(allrows.getInt(0), tab_str + allrows.getString(2), chk);
                    myList.add(checklistItem);

                    int parent_ID = allrows.getInt(0);
                    initListViewData(parent_ID, tab + 1);
                } while (allrows.moveToNext());
            }
            mydb.close();
        } catch (Exception e) {
            // Any exception shows a toast, and myList keeps the items added before the failure.
            Toast.makeText(getApplicationContext(), "خواندن اطلاعات از گوشی امکان ندارد", Toast.LENGTH_LONG).show();
        }
    }/*for review Categories*/

    /**
     * Restores the saved mode and builds the category list. A savePost value other than the three
     * known ones leaves every radio button unchecked.
     */
    private void readDatePage() {
        SQLiteDatabase mydb = this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);

        Cursor mRow = mydb.rawQuery("SELECT * FROM ftmGRAM_Settings WHERE NAME='savePost'", null);
        if (mRow.moveToFirst()) {
            String value = mRow.getString(mRow.getColumnIndex("VALUE")).trim();
            if (value.equals("false")) {
                sav_1.setChecked(true);
            } else if (value.equals("true")) {
                sav_2.setChecked(true);
            } else if (value.equals("list")) {
                sav_3.setChecked(true);
                // The list is made visible only when the saved mode is 'list'.
                listView.setVisibility(View.VISIBLE);
                listView.refreshDrawableState();
            }
        }
        mRow.close();

        // The saved IDs must be loaded before the tree is built, because initListViewData reads
        // downloadCategoryIDs to mark rows as active.
        listOfSelectedItem();
        initListViewData(0, 0);
        // ArrayAdapter fills each sv_check_list row with the element's toString text.
        ArrayAdapter adapter = new ArrayAdapter<categories_checklist>(this, R.layout.sv_check_list, myList);
        listView.setAdapter(adapter);

        mRow = mydb.rawQuery("SELECT * FROM ftmGRAM_Settings WHERE NAME='savePost'", null);
        // Copies each item's active flag into the ListView's check state, so
        // getCheckedItemPositions already reflects the saved selection before the user touches
        // anything.
        for (int i = 0; i < listView.getCount(); i++) {
            categories_checklist category = (categories_checklist) listView.getItemAtPosition(i);
            listView.setItemChecked(i, category.isActive());
        }
    }//end readDatePage

    /**
     * Appends the first column of every row of ftmGRAM_Categorise_Download to downloadCategoryIDs.
     */
    private void listOfSelectedItem() {
        try {
            SQLiteDatabase mydb = this.openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);

            String query = "SELECT * FROM ftmGRAM_Categorise_Download";
            Cursor allrows = mydb.rawQuery(query, null);
            if (allrows.moveToFirst()) {
                do {
                    downloadCategoryIDs.add(allrows.getString(0));
                } while (allrows.moveToNext());
            }
            allrows.close();

        } catch (Exception e) {
            // On failure the ID list stays as it was, so no rows are pre-checked from the table.
            Toast.makeText(this, "خواندن اطلاعات از روی گوشی اکان ندارد", Toast.LENGTH_SHORT).show();
        }
    }
}//end Activity
