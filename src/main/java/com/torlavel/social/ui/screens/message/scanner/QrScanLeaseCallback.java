/*
 * Completion listener for a barcode scan of one camera frame. It releases what the scan held
 * whether the task succeeded or failed. It takes the gate and coordinator leases from the
 * recognition handle, cancels the gate's analysis, ends the coordinator's recognition and closes
 * the frame. The task's result is never read here.
 */
package com.torlavel.social.ui.screens.message.scanner;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

public final class QrScanLeaseCallback implements OnCompleteListener<List<Barcode>> {

    public final QrInputCoordinator coordinator;

    public final ImageProxy imageProxy;

    public final QrScanResultGate gate;

    public final QrRecognitionHandle recognitionHandle;

    public QrScanLeaseCallback(QrScanResultGate gate, QrRecognitionHandle recognitionHandle, QrInputCoordinator coordinator, ImageProxy imageProxy) {
        this.gate = gate;
        this.recognitionHandle = recognitionHandle;
        this.coordinator = coordinator;
        this.imageProxy = imageProxy;
    }

    @Override
    public final void onComplete(Task<List<Barcode>> task) {
        QrRecognitionHandle handle = this.recognitionHandle;
        QrScanGateLease gateLease = handle.getGateLease();
        this.gate.cancelAnalysis(gateLease);
        // The cast assumes the coordinator lease is a QrRecognitionLease; any other type throws
        // here, before the frame is closed.
        QrRecognitionLease coordinatorLease = (QrRecognitionLease) handle.getCoordinatorLease();
        this.coordinator.endRecognition(coordinatorLease);
        // Closing the ImageProxy returns its buffer to CameraX; while a frame stays open, image
        // analysis delivers no further frames.
        this.imageProxy.close();
    }
}
