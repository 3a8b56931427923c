/*
 * Gives each question-and-answer continuation determiner a default answer checker and a default
 * question checker. Both are created once in the constructor and returned by the getters.
 */
package com.lornenia.munchbot.ingestion.core.extractor.pdf.faq;

public abstract class AbstractQAContDeterminer implements IQAContDeterminer {

    /**
     * These fields are package-private, so code in the same package can replace either determiner
     * directly even though the setters are private.
     */
    IAnsContDeterminer ansContDeterminer;
    IQuestionContDeterminer questionContDeterminer;

    AbstractQAContDeterminer(){
        setAnsContDeterminer(new AnsContDeterminer());
        setQuestionContDeterminer(new QuestionContDeterminer());
    }

    @Override
    public IAnsContDeterminer getAnsContDeterminer() {
        return ansContDeterminer;
    }

    private void setAnsContDeterminer(IAnsContDeterminer ansContDeterminer) {
        this.ansContDeterminer = ansContDeterminer;
    }



    @Override
    public IQuestionContDeterminer getQuestionContDeterminer() {
        return questionContDeterminer;
    }

    private void setQuestionContDeterminer(IQuestionContDeterminer questionContDeterminer) {
        this.questionContDeterminer = questionContDeterminer;
    }


}
