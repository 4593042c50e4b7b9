/*
 * Copies the app's database file to a fixed file name in the app's external files folder and back
 * again, reporting each outcome in a long toast. onCreate resolves both paths once; each button
 * then calls copy in the direction it needs. Restore stops with a message when no backup file
 * exists.
 */
package com.dalvitix.cashreceiptplus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Backup copies the app's database to a file in the app's external files folder; Restore copies
 * that file back over the database.
 */
public class BackupRestoreActivity extends AppCompatActivity {

    Button backupButton;
    Button restoreButton;
    File databaseFile;
    File backupFile;

    /**
     * An IOException is shown as a "Failed:" toast with its message instead of being thrown, so
     * the screen stays open after a failed copy.
     */
    private void copy(File from, File to, String doneMessage) {
        try {
            // REPLACE_EXISTING lets a new backup overwrite the last one and lets a restore
            // overwrite the database file.
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Toast.makeText(getApplicationContext(), doneMessage, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        setTitle("Backup / Restore");

        // getDatabasePath turns the helper's database name into the full path of its file.
        databaseFile = getDatabasePath(new DatabaseHelper(this).getDatabaseName());
        // The name is fixed, so there is only ever one backup and each Backup press replaces it.
        backupFile = new File(getExternalFilesDir(null), "CashReceiptBackup.db");

        backupButton = findViewById(R.id.btnBackup);
        restoreButton = findViewById(R.id.btnRestore);

        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // opening the database once creates it when the app holds no records yet
                new DatabaseHelper(BackupRestoreActivity.this).getReadableDatabase().close();
                copy(databaseFile, backupFile, "Backup saved to " + backupFile.getAbsolutePath());
            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this check the copy would fail on a missing source; this gives a clearer
                // message naming the expected path.
                if (!backupFile.exists()) {
                    Toast.makeText(getApplicationContext(), "No backup found at " + backupFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    return;
                }
                copy(backupFile, databaseFile, "Restored from " + backupFile.getAbsolutePath());
            }
        });
    }
}
