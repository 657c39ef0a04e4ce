package app.ads;

/**
 *    复合字段类型
 */

public enum  DataType {

    /**
     * 8位的有符号整型
     */
    INT8,

    /**
     * 16位的有符号整型
     */
    INT16,


    /**
     * 32位的有符号整型
     */
    INT32,

    /**
     * 64位的有符号整型
     */
    INT64,


    /**
     * 32位的浮点型
     */
    FLOAT32,


    /**
     * 64位的浮点型
     */
    FLOAT64,


    /**
     * 布尔类型
     */
    BOOLEAN,


    /**
     * 字符串
     */
    STRING,


    /**
     * 二进制数据
     */
    BYTES,


    /**
     * 数组
     */
    ARRAY,


    /**
     * 映射关系（键值对）
     */
    MAP,


    /***
     * 组合字段
     */
    STRUCT
}
