package com.kakao.kakaostory;

import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.kakaostory.request.PostRequest;
import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.kakao.network.KakaoServer;

import java.io.File;
import java.util.List;

/** Stand-in for the Kakao SDK's KakaoStory service: photo posts on the user's story. */
public class KakaoStoryService {
    public static void requestPostPhoto(StoryResponseCallback<MyStoryInfo> callback, List<File> images, String content, PostRequest.StoryPermission permission,
                                        boolean secureResource, String androidExecParam, String iosExecParam, String androidMarketParam, String iosMarketParam) {
        // The Android and iOS exec and market parameters go unused in this stub, and KakaoServer
        // answers on the device; the SDK uploads the photos and sends those parameters with the
        // post to KakaoStory.
        KakaoServer.request(callback, s -> s.storyUser().postPhoto(images, content, permission, secureResource));
    }
}
