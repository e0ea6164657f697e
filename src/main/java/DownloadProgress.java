public class DownloadProgress {

    /**
     * How far the update-server download of group of archive has got, in percent.
     */
    static int compute(int archive, int group, int guard) {
        throw new UnsupportedOperationException();
    }
}
