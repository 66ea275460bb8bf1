// Stand-in for Minecraft's ChannelAccess (Minecraft is not served by any registry): a handle runs tasks on its channel.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;

import java.util.function.Consumer;

public class ChannelAccess {
    public static class ChannelHandle {
        private final Channel channel;

        public ChannelHandle(Channel channel) {
            this.channel = channel;
        }

        public void m_120154_(Consumer<Channel> task) {
            task.accept(channel);
        }
    }
}
