/*
 * Exposes an application permission name as a compile-time string constant.
 */
package com.alrarel.edu.people;

public final class Manifest {
    /**
     * Callers reach each name through Manifest.permission.
     */
    public static final class permission {
        /**
         * 用户自定义的用来控制该应用与极光推送服务交互的权限。
         */
        public static final String JPUSH_MESSAGE ="com.alrarel.edu.people.permission.JPUSH_MESSAGE";
    }
}
