/*
 * Lets the user browse directories from a starting folder and pick a file. It lists subfolders
 * plus files whose names match a pattern chosen by the launching intent. Each directory step swaps
 * in a new FileAdapter, and the adapter in the list is the only record of the current folder; Back
 * reads it to climb one level. Picking a file stores its path in the result and opens a share
 * chooser for it.
 */
package com.galverix.gps.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galverix.geopro.config.Config;

import java.io.File;

public class FileExplore extends Activity {

    private ListView list;
    private TextView txt_parent;
    private boolean selectable = true;
    public static final int REQUEST_CODE = 1033;
    public static final String DEFAULT_PATH = "default_path";
    public static final String SELECTED_FILE = "selected_file";
    public static final String SELECTABLE = "can_select";
    public static final String IS_ZIP = "is_zip";
    /**
     * Regex for file names to show. It is set in onCreate before any FileAdapter is built, because
     * the adapter filters with it.
     */
    private String ptrn;//pattern

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_explore);

        boolean is_zip = getIntent().getBooleanExtra(IS_ZIP, false);
        // Without IS_ZIP only names ending in .wgs match; with it, .csv, .zip, .dxf and .kml
        // match. String.matches is case-sensitive and must match the whole name, so "a.WGS" and
        // "a.wgs.bak" are hidden.
        if(!is_zip) ptrn = ".*\\.wgs";
        else ptrn = ".*(\\.csv|\\.zip|\\.dxf|\\.kml)";

        list = (ListView) findViewById(R.id.list_file);
        txt_parent = (TextView) findViewById(R.id.parent);

        String default_path = getIntent().getStringExtra(DEFAULT_PATH);
        selectable = getIntent().getBooleanExtra(SELECTABLE, true);

        File default_dir;
        // A null or empty DEFAULT_PATH falls back to Config.getAppDir. Whichever folder is chosen
        // is created with mkdirs if it does not exist.
        if (default_path == null || default_path.equals("")) {
            default_dir = new File(Config.getAppDir(this));
        } else {
            default_dir = new File(default_path);
        }

        if (!default_dir.exists()) default_dir.mkdirs();

        list.setAdapter(new FileAdapter(this, default_dir));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                File f = (File) (list.getAdapter().getItem(position));
                // A directory reopens the list in place rather than starting a new activity.
                if (f.isDirectory()) {
                    list.setAdapter(new FileAdapter(FileExplore.this, f));
                } else {
                    // The path is added to the launching intent and set as RESULT_OK, but the
                    // activity is not finished here. The caller receives the result only when this
                    // activity finishes.
                    Intent i = getIntent();
                    i.putExtra(SELECTED_FILE, f.getPath());
                    setResult(Activity.RESULT_OK, i);

                    //dialog chia se pop
                    shareFile(f);
                }
            }
        });

    }

    private void shareFile(File f) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + f.getPath()));
        sharingIntent.setType("message/rfc822");
        Log.d("SEND FILE :", f.getPath());
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

    private

    class FileAdapter extends ArrayAdapter<File> {
        /**
         * Directory this adapter lists. onBackPressed reads it as the current location.
         */
        private File curf;

        public FileAdapter(Context context, File file) {
            super(context, R.layout.item_file);
            File[] lf = file.listFiles();
            // listFiles() returns null for unreadable directories
            if (lf != null) {
                // Only directories and matching regular files are added, in whatever order
                // listFiles returns, with no sorting.
                for (File tmp : lf) {
                    if (tmp.isDirectory()) {
                        add(tmp);
                    } else if (tmp.isFile() && tmp.getName().matches(ptrn)) {
                        add(tmp);
                    }
                }
            }
            curf = file;
            // The header shows only the last name segment of the folder, not its full path.
            if (txt_parent != null) {
                txt_parent.setText(file.getName());
            }
        }

        public File getCurrentFile() {
            return curf;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A passed-in row is reused; a new row is inflated only when none is given.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_file, parent, false);
            }

            TextView name = (TextView) v.findViewById(R.id.name);
            ImageView icon = (ImageView) v.findViewById(R.id.icon);

            File f = getItem(position);
            // Icons are chosen by substring, not suffix, so "map.dxf.zip" gets the DXF icon. Other
            // .zip and .wgs files fall through to the launcher icon, and every directory gets the
            // folder icon.
            name.setText(f.getName());

            //format file
            if (f.getName().indexOf(".dxf") != -1) {
                icon.setImageResource(f.isDirectory() ? R.drawable.ic_folder : R.drawable.dxf1_1);
            } else if (f.getName().indexOf(".kml") != -1) {
                icon.setImageResource(f.isDirectory() ? R.drawable.ic_folder : R.drawable.kml1_1);
            } else if (f.getName().indexOf(".csv") != -1) {
                icon.setImageResource(f.isDirectory() ? R.drawable.ic_folder : R.drawable.txt_white);
            } else {
                icon.setImageResource(f.isDirectory() ? R.drawable.ic_folder : R.mipmap.ic_launcher);
            }

            return v;
        }
    }


    @Override
    public void onBackPressed() {
        // The cast holds because every adapter this activity sets on the list is a FileAdapter.
        FileAdapter a = (FileAdapter) list.getAdapter();
        File f = a.getCurrentFile();
        // Back climbs one directory per press and leaves from the external storage root, or from
        // the filesystem root when the path is not under that root's exact path string.
        if (f.equals(Environment.getExternalStorageDirectory()) || f.getParentFile() == null) {
            super.onBackPressed();
        } else {
            list.setAdapter(new FileAdapter(this, f.getParentFile()));
        }
    }


}
