// Stand-in for Minecraft's network connection; the stand-in host hands packets on in process.
package net.minecraft.network;

public class Connection {
}
