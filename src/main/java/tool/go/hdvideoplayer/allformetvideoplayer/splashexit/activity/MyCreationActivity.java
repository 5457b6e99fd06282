/*
 * Lists the JPG, JPEG and PNG files larger than 1024 bytes from a folder named after the app on
 * external storage, and shows them in a two-column grid of GalleryAdapter items. onCreate wires
 * the back and create-new buttons, clears the shared static path list, fills it through
 * loadImages, and shows the no-image layout when the list is empty before attaching the adapter.
 * The create-new button opens ShareActivity and closes this screen.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import adapter.GalleryAdapter;

import tool.go.hdvideoplayer.allformetvideoplayer.R;

public class MyCreationActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity; onCreate clears it before each load so that paths are
     * not added twice.
     */
    public static ArrayList<String> imagePaths = new ArrayList();
    ImageView backButton;
    RecyclerView recyclerView;
    private TextView createNewButton;
    GalleryAdapter adapter;
    public static LinearLayout noImageLayout;

    /**
     * Adds matching paths to imagePaths instead of returning them; a missing or unreadable folder
     * gives a null listFiles and leaves the list empty.
     */
    private void loadImages(File file) {


        File[] listFile = file.listFiles();
        if (listFile != null) {

            for (int k = listFile.length - 1; k >= 0; k--) {
                String path = listFile[k].toString();
                File newFile = new File(path);


                Log.d(newFile.length()+"",newFile.length()+"");
                // Files of 1024 bytes or less are only logged and skipped. The extension test is a
                // substring check on the whole path, so a name like a.jpg.bak also matches.
                if (newFile.length()<=1024){
                    Log.e("Invalid Image","Delete Image");
                }else if (newFile.toString().contains(".jpg") || newFile.toString().contains(".png") || newFile.toString().contains(".jpeg")) {
                    imagePaths.add(path);
                }
                System.out.println(path);

            }
            // Sorting and then reversing gives descending path order: img1.jpg, img2.jpg becomes
            // img2.jpg, img1.jpg. The reverse loop above therefore does not decide the order.
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
        }else{
            System.out.println("Empty Folder");
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN; the feature
        // request has to come before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.ad_activity_my_creation);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        noImageLayout = findViewById(R.id.noimage);

        createNewButton = findViewById(R.id.txtcreatenew);
        createNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyCreationActivity.this, ShareActivity.class));
                finish();
            }
        });


        imagePaths.clear();
        //load all images into the list
        loadImages(new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/"));
        if (imagePaths.size() == 0) {

            noImageLayout.setVisibility(View.VISIBLE);
        } else {


            noImageLayout.setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.rv_mycreation);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, 1, false));
        adapter = new GalleryAdapter(this, imagePaths);
        recyclerView.setAdapter(adapter);
    }
}
