package com.talritec.globexplorer.feature_splash.presentation;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Host;
import com.talritec.globexplorer.feature_map_view.presentation.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOpensTheWorldMap() throws Exception {
        MapViewActivity map = Host.startToMap();
        assertEquals("GT0WORLD", map.getIntent().getStringExtra("ensemble"));
        assertTrue(GlobeXplorerApplication.getXN3DataCollection().ensembleExists("GT0WORLD"));
    }
}
