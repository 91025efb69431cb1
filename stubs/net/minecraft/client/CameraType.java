// Stand-in for Minecraft 1.21.11 (client): only what Soft Imprints uses.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true);

    private final boolean firstPerson;

    CameraType(boolean firstPerson) {
        this.firstPerson = firstPerson;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }
}
