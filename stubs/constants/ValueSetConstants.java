// Stand-in for the ad SDK's constants: EMPTY is a ValueSet that holds no values.
package constants;

import com.bykv.vk.openvk.api.proto.ValueSet;

public class ValueSetConstants {
    public static final ValueSet EMPTY = new ValueSet() {
        @Override
        public int intValue(int key) {
            return 0;
        }

        @Override
        public long longValue(int key) {
            return 0;
        }

        @Override
        public <T> T objectValue(int key, Class<T> cls) {
            return null;
        }
    };
}
