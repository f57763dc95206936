// Stand-in for the ad SDK's bridge protocol type.
package com.bykv.vk.openvk.api.proto;

public interface Bridge {
    <T> T call(int id, ValueSet valueSet, Class<T> cls);

    ValueSet values();
}
