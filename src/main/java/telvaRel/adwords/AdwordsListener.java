/*
 * Callback receiving the install referrer, already capped at 1024 characters.
 */
package telvaRel.adwords;

public interface AdwordsListener {
    void sendAdwords(String referrer);
}
