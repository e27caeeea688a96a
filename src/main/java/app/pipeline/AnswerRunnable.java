/*
 * Delivers one parsed measurement answer to a pipeline's listener, together with the chunk payload
 * stored at the answer's index. An answer whose index reaches the last of its total is reported as
 * final and moves the pipeline to state 8. An earlier index that falls inside the payload list is
 * reported as an ordinary answer, and any other index is dropped.
 */
package app.pipeline;

import java.util.Objects;

import f.vision.Mark;

public final class AnswerRunnable implements Runnable
{
    public final BasePipeline session;
    public final Mark answer;

    public AnswerRunnable(final BasePipeline session, final Mark answer)
    {
        this.session = session;
        this.answer = answer;
    }

    @Override
    public final void run()
    {
        final BasePipeline invocation = this.session;
        Mark intakeAnswer = this.answer;
        Objects.requireNonNull(invocation);

        // answer must be a MeasurementData; any other Mark throws ClassCastException.
        final MeasurementData answer = (MeasurementData) intakeAnswer;
        // The final case needs dataId + 1 >= total: dataId 4 with total 5 gives 5 >= 5. The upper
        // bound keeps the payload lookup inside chunkPayloads.
        if (answer.dataId + 1 >= answer.total && answer.dataId < invocation.chunkPayloads.size())
        {
            invocation.state = 8;
            invocation.listener.onFinalAnswer(invocation.chunkPayloads.get(answer.dataId), intakeAnswer);
        }
        else if (answer.dataId >= 0 && answer.dataId < invocation.chunkPayloads.size())
        {
            invocation.listener.onAnswer(invocation.chunkPayloads.get(answer.dataId), intakeAnswer);
        }
    }
}
