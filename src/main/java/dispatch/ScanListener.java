package dispatch;

// Marks a screen that scans codes (CameraActivity).
public interface ScanListener {
}
