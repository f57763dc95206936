// Stand-in for the ad SDK's bridge protocol type: values by slot.
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
    int intValue(int key);

    long longValue(int key);

    <T> T objectValue(int key, Class<T> cls);
}
