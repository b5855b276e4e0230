// Stand-in for the host's net.minecraft.ResourceLocationException: only what Fatepath calls (the host is not available here).
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
