/*
 * Checks that the big-video screen plays a locally saved copy when the stored "key_video_path" map
 * has an entry for the passed address, and plays the address itself when it has none. For each
 * video the test starts the activity and takes the newest shadow media player recorded by the
 * create listener. Before the main looper advances, sound must be off and the progress bar
 * visible. Afterwards the player must be playing the expected source at full volume, with the bar
 * gone.
 */
package com.yk.zph.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.yk.zph.R;
import com.yk.zph.ShopTestRunner;
import com.yk.zph.finals.OtherFinals;
import com.yk.zph.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(ShopTestRunner.class)
public class GroupBigVideoActivityTest {

	@Test
	public void playsSavedFileOrAddressWithSoundOnceReady() {
		String url = OtherFinals.URL_HEAD + "/static/v1.mp4", saved = OtherFinals.DIR_CACHE + "/v1.mp4";
		HashMap<String, String> paths = new HashMap<String, String>();
		paths.put(url, saved);
		// Only the first address is mapped to a saved file, so the second address exercises the
		// fallback to the address itself.
		PrefUtil.setPreferences(RuntimeEnvironment.getApplication(), "key_video_path", paths);
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every player the activity creates is recorded in order, so the last entry belongs to the
		// activity just built.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		String other = OtherFinals.URL_HEAD + "/static/v2.mp4";
		for (String source : new String[]{saved, other}) {
			// The shadow player needs media info for each data source it is given: here a 5000 ms
			// duration and a 100 ms preparation delay for both sources.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new MediaInfo(5000, 100));
		}

		for (String video : new String[]{url, other}) {
			View pb = Robolectric.buildActivity(GroupBigVideoActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), GroupBigVideoActivity.class).putExtra("data", video))
					.setup().get().findViewById(R.id.pb_video);
			ShadowMediaPlayer player = players.get(players.size() - 1);
			assertEquals(0f, player.getLeftVolume(), 0);
			assertEquals(View.VISIBLE, pb.getVisibility());
			// Advancing 100 ms covers the preparation delay, so the prepared callback that starts
			// playback and restores volume runs before the checks below.
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			// For the mapped address the expected source is the saved file, and for the unmapped
			// one it is the address unchanged.
			assertEquals(DataSource.toDataSource(video.equals(url) ? saved : video), player.getDataSource());
			assertTrue(player.isReallyPlaying());
			assertEquals(1f, player.getLeftVolume(), 0);
			assertEquals(View.GONE, pb.getVisibility());
		}
	}
}
