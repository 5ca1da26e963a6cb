/*
 * String helpers: case-insensitive extraction of a name=value parameter from a string, plus key
 * setup and encryption that are delegated to DesSdkUtil.
 */
package unnamed;

public final class ParamHelper {

    private static String key = "12345678901234567890";

    /**
     * 从字符串中提取参数信息
     * 
     * @param str 待解析的字符串
     * @param paramName 参数名称
     * @param split 分隔字符串
     * @return 返回的参数值
     */
    public static String extractParam(String str, String paramName, String split) {
        String rlt = null;
        // Matching ignores case, and the value ends at split, else at "\"}", else at the end of
        // the string. Example: for "a=1&B=2" with name "b" and split "&", ip is 4 and index is 6,
        // neither end marker is found, and the result is "2".
        int ip = str.toUpperCase().indexOf(paramName.toUpperCase() + "=");
        if (ip < 0) {
            return null;
        }

        int index = ip + paramName.length() + "=".length();
        int index2 = str.indexOf(split, index);
        if (index2 < 0) {
            index2 = str.indexOf("\"}", index);
        }
        if (index2 < 0) {
            rlt = str.substring(index);
        } else {
            rlt = str.substring(index, index2);
        }
        return rlt;
    }

    public static void setKey(String keySource) {
        // 多取一些密钥，以防没有密钥
        key = (keySource + "12345678901234567890").substring(0, 20);
        // The DES key is 8 random chars and does not depend on keySource.
        DesSdkUtil.setDesKey(RandomStrings.generate(8));
    }

    public static String encodeString(String src) {
        return DesSdkUtil.encrypt(src);
    }

}
