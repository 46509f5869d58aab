package com.torlavel.social.ui.screens.message.scanner;

import androidx.camera.core.ImageProxy;

public final class QrScanLeaseCallback implements u7531u7231u5bccu8bdau516cu8bdau5584u4e1a.u3007oO {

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
    public final void IL1Iii(u7531u7231u5bccu8bdau516cu8bdau5584u4e1a.u3007u3007 task) {
        QrRecognitionHandle handle = this.recognitionHandle;
        QrScanGateLease gateLease = handle.getGateLease();
        this.gate.cancelAnalysis(gateLease);
        // This cast fails at runtime if the handle holds a coordinator lease of another type.
        QrRecognitionLease coordinatorLease = (QrRecognitionLease) handle.getCoordinatorLease();
        this.coordinator.endRecognition(coordinatorLease);
        this.imageProxy.close();
    }
}
