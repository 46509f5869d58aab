/*
 * Suspending lookup turning a scanned raw value into a resolved QR code.
 */
package app.profile

interface UserQrCodeResolver {
    suspend fun resolve(rawValue: String): Result<ResolvedUserQrCode>
}
