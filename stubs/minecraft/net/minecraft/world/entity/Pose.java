// Stand-in for Minecraft's Pose (Minecraft is not served by any registry): SWIMMING is also the crawling pose.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SWIMMING
}
