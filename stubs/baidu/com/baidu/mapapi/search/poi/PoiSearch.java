// Stand-in for the Baidu place-search SDK, written for this project (see the README).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the place list named by the system property baidu.places (default stubs/baidu/places.txt, read
 * from the working directory; UTF-8 lines "name|city|latitude|longitude", # starts a comment) for the names
 * that hold the keyword, in the given city unless it is empty; 10 places a page. The result reaches the
 * listener on the main thread, with RESULT_NOT_FOUND when the page is empty.
 */
public class PoiSearch {
	static final int PAGE_SIZE = 10;
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> hits = new ArrayList<PoiInfo>();
		String keyword = option.keyword.trim().toLowerCase();
		String city = option.city.trim();
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("baidu.places", "stubs/baidu/places.txt")),
					StandardCharsets.UTF_8)) {
				String[] f = line.split("\\|");
				if (line.startsWith("#") || f.length < 4 || keyword.isEmpty())
					continue;
				if (f[0].trim().toLowerCase().contains(keyword) && (city.isEmpty() || f[1].trim().equals(city))) {
					PoiInfo info = new PoiInfo();
					info.location = new LatLng(Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim()));
					hits.add(info);
				}
			}
		} catch (IOException e) {
			// No place list: nothing is found.
		}
		int from = Math.min(hits.size(), option.pageNum * PAGE_SIZE);
		final PoiResult result = new PoiResult(hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	/** A result still on its way is dropped. */
	public void destroy() {
		listener = null;
	}
}
