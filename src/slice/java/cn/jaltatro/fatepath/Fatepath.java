package cn.jaltatro.fatepath;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Temporary build slice: holds Fatepath's MODID and LOGGER for the packages already in the build,
 * until src/main/java/cn/jaltatro/fatepath/Fatepath.java itself compiles (the start issue). Then
 * this folder goes.
 */
public class Fatepath {
    public static final String MODID = "fatepath";
    public static final Logger LOGGER = LogUtils.getLogger();
}
