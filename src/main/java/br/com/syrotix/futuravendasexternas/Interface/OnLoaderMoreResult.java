/*
 * Single callback, onLoadMore, for asking that more results be loaded.
 */
package br.com.syrotix.futuravendasexternas.Interface;

public interface OnLoaderMoreResult {
    void onLoadMore();
}
