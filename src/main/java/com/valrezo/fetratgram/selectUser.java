package com.valrezo.fetratgram;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the users stored on the device; picking one makes it the selected user and reopens the
 * main screen with it.
 */
public class selectUser extends AppCompatActivity {
    ListView list_users;
    /**
     * userIDs and userNames are parallel: index i in both is the same row, and a list position
     * indexes userIDs.
     */
    private final ArrayList<Integer> userIDs = new ArrayList<Integer>();
    private final ArrayList<String> userNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);

        list_users = (ListView) findViewById(R.id.list_users);
        readUsers();
        // The empty list is still shown; the toast is the only notice.
        if (userIDs.isEmpty()) {
            Toast.makeText(selectUser.this, "کاربری در گوشی ذخیره نشده است", Toast.LENGTH_SHORT).show();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, userNames);
        list_users.setAdapter(adapter);

        list_users.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                int userID = userIDs.get(position);
                try {
                    globals.selectedUser(userID, selectUser.this);
                    if (!loadUser(userID)) {
                        Toast.makeText(selectUser.this, "خواندن اطلاعات کاربر از گوشی امکان ندارد", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(selectUser.this, "selectUser\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(selectUser.this, MainActivity.class);
                // Closes any activities above an existing MainActivity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /** Fills the lists with "NAME Family (UserName)" for each row of ftmGRAM_Users. */
    private void readUsers() {
        userIDs.clear();
        userNames.clear();
        // These stay null until opened, so finally closes only what was opened.
        SQLiteDatabase mydb = null;
        Cursor allrows = null;
        try {
            mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
            allrows = mydb.rawQuery("SELECT ID, NAME, Family, UserName FROM ftmGRAM_Users", null);
            if (allrows.moveToFirst()) {
                do {
                    userIDs.add(allrows.getInt(0));
                    // Null columns become empty text, so NAME "A", Family null, UserName "u1"
                    // gives "A  (u1)".
                    userNames.add(text(allrows.getString(1)) + " " + text(allrows.getString(2))
                            + " (" + text(allrows.getString(3)) + ")");
                } while (allrows.moveToNext());
            }
        } catch (Exception e) {
            // Rows read before a failure stay in the list.
            Toast.makeText(selectUser.this, "selectUser\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            if (allrows != null) allrows.close();
            if (mydb != null) mydb.close();
        }
    }

    /** Loads the user's row into the selected-user globals; false when the row is missing. */
    private boolean loadUser(int userID) {
        // Opened outside the try, so an open failure goes to the click handler's catch.
        SQLiteDatabase mydb = openOrCreateDatabase("ValrezoGram.db", MODE_PRIVATE, null);
        Cursor allrows = null;
        try {
            allrows = mydb.rawQuery("SELECT * FROM ftmGRAM_Users WHERE ID = ?", new String[]{String.valueOf(userID)});
            if (!allrows.moveToFirst()) return false;
            // The cursor is closed once this call returns.
            globals.ActUserOffline_add(allrows, selectUser.this);
            return true;
        } finally {
            if (allrows != null) allrows.close();
            mydb.close();
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
