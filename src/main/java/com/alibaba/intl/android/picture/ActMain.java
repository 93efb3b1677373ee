/*
 * Test launcher for the picture screens, with two buttons that use fixed camera file paths. One
 * builds a list of ten CacheFile entries and opens ActGalleryBrowser at the first picture; the
 * other opens ActScrawler on a single entry. Each entry has its local path and URI set to the same
 * string, so the gallery adapter takes its local-path branch for every page.
 */
package com.alibaba.intl.android.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.intl.android.picture.model.CacheFile;

import java.util.ArrayList;

import android.alibaba.support.R;

public class ActMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_main);

		// id_go_back_1 opens the gallery, and id_go_back below opens the scrawler.
		findViewById(R.id.id_go_back_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBrowseGallery(getCacheFiles());
			}
		});

		findViewById(R.id.id_go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOpenScrawler();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	protected ArrayList<CacheFile> getCacheFiles() {
		
		// Ten fixed entries; the files need not exist, because the gallery skips its size probe
		// for a missing file and still asks the view to load the path.
		ArrayList<CacheFile> cacheFiles = new ArrayList<CacheFile>();
		CacheFile file = new CacheFile();
		file.setLocalPath("/sdcard/DCIM/Camera/IMAG0418.jpg");
		file.setUri("/sdcard/DCIM/Camera/IMAG0418.jpg");
		cacheFiles.add(file);
		
		file = new CacheFile();
		file.setLocalPath("/sdcard/DCIM/Camera/IMAG0419.jpg");
		file.setUri("/sdcard/DCIM/Camera/IMAG0419.jpg");
		cacheFiles.add(file);
		
		file = new CacheFile();
		file.setLocalPath("/sdcard/DCIM/Camera/IMAG0457.jpg");
		file.setUri("/sdcard/DCIM/Camera/IMAG0457.jpg");
		cacheFiles.add(file);
		
		file = new CacheFile();
		file.setLocalPath("/sdcard/DCIM/Camera/IMAG0458.jpg");
		file.setUri("/sdcard/DCIM/Camera/IMAG0458.jpg");
		cacheFiles.add(file);
		
		file = new CacheFile();
		file.setLocalPath("/sdcard/DCIM/Camera/IMAG0459.jpg");
		file.setUri("/sdcard/DCIM/Camera/IMAG0459.jpg");
		cacheFiles.add(file);
		
		file = new CacheFile();
		file.setLocalPath("/sdcard/DCIM/Camera/IMAG0460.jpg");
		file.setUri("/sdcard/DCIM/Camera/IMAG0460.jpg");
		cacheFiles.add(file);
		
		file = new CacheFile();
		file.setLocalPath("/sdcard/DCIM/Camera/IMAG0461.jpg");
		file.setUri("/sdcard/DCIM/Camera/IMAG0461.jpg");
		cacheFiles.add(file);
		
		file = new CacheFile();
		file.setLocalPath("/sdcard/DCIM/Camera/IMAG0462.jpg");
		file.setUri("/sdcard/DCIM/Camera/IMAG0462.jpg");
		cacheFiles.add(file);
		
		file = new CacheFile();
		file.setLocalPath("/sdcard/DCIM/Camera/IMAG0463.jpg");
		file.setUri("/sdcard/DCIM/Camera/IMAG0463.jpg");
		cacheFiles.add(file);
		
		file = new CacheFile();
		file.setLocalPath("/sdcard/DCIM/Camera/IMAG0464.jpg");
		file.setUri("/sdcard/DCIM/Camera/IMAG0464.jpg");
		cacheFiles.add(file);
		return cacheFiles;
	}
	
    protected void onBrowseGallery(ArrayList<CacheFile> cacheFiles) {
        
        Intent intent = new Intent();
        intent.setClass(ActMain.this, ActGalleryBrowser.class);
        // The key must match the one ActGalleryBrowser reads with getSerializableExtra, and
        // ArrayList is Serializable.
        intent.putExtra(ActGalleryBrowser.INTENT_CACHE_FILE_LIST, cacheFiles);
        // Index 0 opens the gallery on the first entry.
        intent.putExtra(ActGalleryBrowser.INTENT_PICTURE_INDEX, 0);
        startActivity(intent);
    }
    
    protected void onOpenScrawler() {
    	CacheFile file = new CacheFile();
		file.setLocalPath("/sdcard/DCIM/Camera/IMAG0418.jpg");
		file.setUri("/sdcard/DCIM/Camera/IMAG0418.jpg");
        Intent intent = new Intent();
        intent.setClass(this, ActScrawler.class);
        // "CacheFile" is the key ActScrawler reads; a missing or different extra makes it finish
        // at once.
        intent.putExtra("CacheFile", file);
        startActivity(intent);
    }
}
