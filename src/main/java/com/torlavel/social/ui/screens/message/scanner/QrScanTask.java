/*
 * Runnable that scans a gallery image for barcodes. It builds an InputImage from the recognition's
 * Uri, hands it to the ML Kit scanner and routes the outcome to callbacks. Errors from building
 * the image, and errors thrown while starting the scan, go to onError on the calling thread. An
 * asynchronous success goes to a QrGalleryBarcodeHandler and an asynchronous failure to onError,
 * both run on the given executor.
 */
package com.torlavel.social.ui.screens.message.scanner;

import android.content.Context;
import android.net.Uri;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class QrScanTask implements Runnable {

    public final Function1 onError;

    public final Function2 resultHandler;

    public final Context context;

    public final Executor executor;

    public final QrScanResultGate resultGate;

    public final BarcodeScanner scanner;

    public final QrBoundGalleryRecognition recognition;

    public QrScanTask(Context context, QrBoundGalleryRecognition recognition, Function1 onError, BarcodeScanner scanner, Executor executor, Function2 resultHandler, QrScanResultGate resultGate) {
        this.context = context;
        this.recognition = recognition;
        this.onError = onError;
        this.scanner = scanner;
        this.executor = executor;
        this.resultHandler = resultHandler;
        this.resultGate = resultGate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        InputImage inputImage;
        Context context = this.context;
        QrBoundGalleryRecognition recognition = this.recognition;
        Function1 onError = this.onError;
        BarcodeScanner scanner = this.scanner;
        Executor executor = this.executor;
        Function2 resultHandler = this.resultHandler;
        QrScanResultGate resultGate = this.resultGate;
        try {
            // The recognition's input is cast to Uri; a wrong type throws ClassCastException,
            // which the catch below sends to onError.
            inputImage = QrScannerScreenKt.createInputImageFromUri(context, (Uri) recognition.getInput());
        } catch (Exception e) {
            onError.invoke(e);
            // Returning here means the scanner is never called when the image could not be built.
            return;
        }
        try {
            // A fresh handler per run carries onError, resultHandler, resultGate and this
            // recognition into the success path.
            QrGalleryBarcodeHandler successHandler = new QrGalleryBarcodeHandler(onError, resultHandler, resultGate, recognition);
            scanner.process(inputImage).addOnSuccessListener(executor, successHandler::invoke).addOnFailureListener(executor, error -> onError.invoke(error));
        } catch (RuntimeException e2) {
            onError.invoke(e2);
        }
    }
}
